/* Stand-in for mars-xlog's native libraries (libc++_shared.so, libmarsxlog.so): empty shared objects
   built for the host, so that XlogManager's System.loadLibrary calls succeed; the logging itself is done
   in Java by the com.tencent.mars.xlog stand-in. */
