/*
 * Stand-in for protobuf-java's ExtensionRegistry (the full runtime; 3.0.x is not served). netty's
 * ProtobufDecoder names it in a constructor, so the JVM verifier needs the class beside
 * protobuf-lite. Once it exists, lite's ExtensionRegistryFactory calls these two statics by
 * reflection; they hand back plain lite registries, so parsing behaves as with lite alone.
 */
package com.google.protobuf;

public final class ExtensionRegistry extends ExtensionRegistryLite {

    private ExtensionRegistry() {
    }

    public static ExtensionRegistryLite newInstance() {
        return new ExtensionRegistryLite();
    }

    public static ExtensionRegistryLite getEmptyRegistry() {
        return EMPTY_REGISTRY_LITE;
    }
}
