package com.obvenia.logreporter.utils

object CommandExecutor {
    /**
     * Runs [cmd] (split at spaces, no shell), as root through su when [root]; waits for it and
     * returns its exit code.
     */
    @JvmStatic
    fun execute(cmd: String, root: Boolean): Int {
        val args = cmd.trim().split(Regex("\\s+"))
        val process = ProcessBuilder(if (root) listOf("su", "-c", cmd) else args)
            .redirectErrorStream(true)
            .start()
        process.inputStream.use { it.readBytes() }
        return process.waitFor()
    }
}
