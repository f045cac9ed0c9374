/*
 * Defines a protobuf-lite message with five integer fields and one string, along with its builder,
 * binary encoder and decoder. Incoming bytes go through the static parseFrom overloads, which hand
 * DEFAULT_INSTANCE to the lite runtime. The runtime then calls dynamicMethod to create a fresh
 * instance and uses MERGE_FROM_STREAM to fill it tag by tag. Outgoing data goes through writeTo,
 * whose byte count getSerializedSize predicts and caches. Fields change only through private
 * setters, which the Builder reaches after copyOnWrite, and fields left at zero or the empty
 * string are left off the wire and read back as those defaults.
 */
package com.talretec.libshareprotocol.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Holder with no instances; the message type and its read-only interface are nested inside.
 */
public final class ShareProto {
    private ShareProto() {}

    /**
     * No extensions are declared in this file, so nothing is added to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * The only mutators are private and are reached through Builder, which edits its own copy. The
     * lite runtime drives creation, merging and parsing through dynamicMethod.
     */
    public  static final class ShareMessage extends
            GeneratedMessageLite<ShareMessage, ShareMessage.Builder> implements
            ShareMessageOrBuilder {
        private ShareMessage() {
            // Starts non-null so writeTo, getSerializedSize and the VISIT merge can call isEmpty
            // without a null check.
            message_ = "";
        }
        /**
         * Each tag in MERGE_FROM_STREAM is one of these field numbers shifted left by three and
         * ORed with the wire type, e.g. 1 << 3 | 0 = 8 for this field.
         */
        public static final int STATUS_CODE_FIELD_NUMBER = 1;
        private int statusCode_;
        /**
         * @return The statusCode.
         */
        @Override
        public int getStatusCode() {
            return statusCode_;
        }
        /**
         * @param value The statusCode to set.
         */
        private void setStatusCode(int value) {

            // Called only through Builder.setStatusCode, after copyOnWrite has given the builder
            // its own instance to change.
            statusCode_ = value;
        }
        private void clearStatusCode() {

            // Zero is the default, so after clearing, writeTo leaves field 1 out entirely.
            statusCode_ = 0;
        }

        public static final int KIND_FIELD_NUMBER = 2;
        private int kind_;
        /**
         * @return The kind.
         */
        @Override
        public int getKind() {
            return kind_;
        }
        /**
         * @param value The kind to set.
         */
        private void setKind(int value) {

            kind_ = value;
        }
        private void clearKind() {

            kind_ = 0;
        }

        public static final int PRIORITY_FIELD_NUMBER = 3;
        private int priority_;
        /**
         * @return The priority.
         */
        @Override
        public int getPriority() {
            return priority_;
        }
        /**
         * @param value The priority to set.
         */
        private void setPriority(int value) {

            priority_ = value;
        }
        private void clearPriority() {

            priority_ = 0;
        }

        public static final int RETRY_COUNT_FIELD_NUMBER = 4;
        private int retryCount_;
        /**
         * @return The retryCount.
         */
        @Override
        public int getRetryCount() {
            return retryCount_;
        }
        /**
         * @param value The retryCount to set.
         */
        private void setRetryCount(int value) {

            retryCount_ = value;
        }
        private void clearRetryCount() {

            retryCount_ = 0;
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 5;
        /**
         * Encoded as a signed 64-bit varint under tag 40, unlike the four int32 fields.
         */
        private long timestamp_;
        /**
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return timestamp_;
        }
        /**
         * @param value The timestamp to set.
         */
        private void setTimestamp(long value) {

            timestamp_ = value;
        }
        private void clearTimestamp() {

            timestamp_ = 0L;
        }

        public static final int MESSAGE_FIELD_NUMBER = 6;
        /**
         * Never null: the constructor starts it empty, setMessage rejects null, and the byte,
         * clear, parse and merge paths all yield a non-null string.
         */
        private String message_;
        /**
         * @return The message.
         */
        @Override
        public String getMessage() {
            return message_;
        }
        /**
         * @return The bytes for message.
         */
        @Override
        public ByteString
        getMessageBytes() {
            // Encodes the string as UTF-8 on every call, so each call builds a new ByteString.
            return ByteString.copyFromUtf8(message_);
        }
        /**
         * @param value The message to set.
         */
        private void setMessage(
                String value) {
            // Throws NullPointerException before message_ is touched, so the old text is kept.
            Objects.requireNonNull(value);

            message_ = value;
        }
        private void clearMessage() {

            // Restores the empty string held by DEFAULT_INSTANCE, so field 6 is again omitted on
            // write.
            message_ = getDefaultInstance().getMessage();
        }
        /**
         * @param value The bytes for message to set.
         */
        private void setMessageBytes(
                ByteString value) {
            Objects.requireNonNull(value);

            // Throws for bytes that are not valid UTF-8 before anything is stored, so message_
            // keeps its previous value on failure.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            message_ = value.toStringUtf8();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Field order and the skip-on-default checks must match getSerializedSize() exactly, or
            // the cached size disagrees with the bytes written.
            if (statusCode_ != 0) {
                // A zero status code writes nothing, and a reader gets 0 back from the default, so
                // zero and unset cannot be told apart on the wire.
                output.writeInt32(1, statusCode_);
            }
            if (kind_ != 0) {
                output.writeInt32(2, kind_);
            }
            if (priority_ != 0) {
                output.writeInt32(3, priority_);
            }
            if (retryCount_ != 0) {
                output.writeInt32(4, retryCount_);
            }
            if (timestamp_ != 0L) {
                // A timestamp of 0 is never written and reads back as 0 in the same way.
                output.writeInt64(5, timestamp_);
            }
            if (!message_.isEmpty()) {
                // Length-delimited: tag byte 50, then the UTF-8 byte length as a varint, then the
                // bytes.
                output.writeString(6, getMessage());
            }
        }

        // Serialized size, cached after the first computation.
        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize is -1 until the first call. After that the stored total is
            // returned without recomputation, so it relies on the fields no longer changing once
            // the size has been asked for.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (statusCode_ != 0) {
                // Example: statusCode_ = 200 costs 1 tag byte plus 2 varint bytes = 3. A negative
                // int32 is sign-extended and takes 10 varint bytes plus the tag.
                size += CodedOutputStream.computeInt32Size(1, statusCode_);
            }
            if (kind_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, kind_);
            }
            if (priority_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, priority_);
            }
            if (retryCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, retryCount_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, timestamp_);
            }
            if (!message_.isEmpty()) {
                // Counts the tag, the length prefix and the UTF-8 bytes, e.g. "hi" gives 1 + 1 + 2
                // = 4.
                size += CodedOutputStream.computeStringSize(6, getMessage());
            }
            // With every field at its default the cached size is 0, matching the zero bytes
            // writeTo emits.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each overload parses into a fresh instance built from DEFAULT_INSTANCE. Malformed input
         * surfaces as InvalidProtocolBufferException, and empty input yields a message with every
         * field at its default.
         */
        public static ShareMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ShareMessage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ShareMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ShareMessage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ShareMessage parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ShareMessage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix first and parses only that many bytes, so several messages
         * can follow one another in one stream. At end of stream it returns null instead of a
         * message.
         */
        public static ShareMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ShareMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ShareMessage parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ShareMessage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the all-default instance; build() then returns a message separate from
            // it.
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ShareMessage prototype) {
            // Copies the prototype through the VISIT merge, so only its non-zero and non-empty
            // fields are taken and the rest stay at the defaults.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front end over a private ShareMessage. Each setter and clearer runs copyOnWrite
         * first, so a message already returned by build() keeps its values when the builder is
         * reused.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ShareMessage, Builder> implements
                ShareMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * @return The statusCode.
             */
            @Override
            public int getStatusCode() {
                // Reads go straight to the wrapped instance without copying it.
                return instance.getStatusCode();
            }
            /**
             * @param value The statusCode to set.
             * @return This builder for chaining.
             */
            public Builder setStatusCode(int value) {
                copyOnWrite();
                instance.setStatusCode(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearStatusCode() {
                copyOnWrite();
                instance.clearStatusCode();
                return this;
            }

            /**
             * @return The kind.
             */
            @Override
            public int getKind() {
                return instance.getKind();
            }
            /**
             * @param value The kind to set.
             * @return This builder for chaining.
             */
            public Builder setKind(int value) {
                copyOnWrite();
                instance.setKind(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearKind() {
                copyOnWrite();
                instance.clearKind();
                return this;
            }

            /**
             * @return The priority.
             */
            @Override
            public int getPriority() {
                return instance.getPriority();
            }
            /**
             * @param value The priority to set.
             * @return This builder for chaining.
             */
            public Builder setPriority(int value) {
                copyOnWrite();
                instance.setPriority(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearPriority() {
                copyOnWrite();
                instance.clearPriority();
                return this;
            }

            /**
             * @return The retryCount.
             */
            @Override
            public int getRetryCount() {
                return instance.getRetryCount();
            }
            /**
             * @param value The retryCount to set.
             * @return This builder for chaining.
             */
            public Builder setRetryCount(int value) {
                copyOnWrite();
                instance.setRetryCount(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearRetryCount() {
                copyOnWrite();
                instance.clearRetryCount();
                return this;
            }

            /**
             * @return The timestamp.
             */
            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }
            /**
             * @param value The timestamp to set.
             * @return This builder for chaining.
             */
            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            /**
             * @return The message.
             */
            @Override
            public String getMessage() {
                return instance.getMessage();
            }
            /**
             * @return The bytes for message.
             */
            @Override
            public ByteString
            getMessageBytes() {
                return instance.getMessageBytes();
            }
            /**
             * @param value The message to set.
             * @return This builder for chaining.
             */
            public Builder setMessage(
                    String value) {
                copyOnWrite();
                // On null this throws after copyOnWrite, so the builder's copy keeps its earlier
                // text.
                instance.setMessage(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearMessage() {
                copyOnWrite();
                instance.clearMessage();
                return this;
            }
            /**
             * @param value The bytes for message to set.
             * @return This builder for chaining.
             */
            public Builder setMessageBytes(
                    ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 throws here after copyOnWrite, so the builder keeps its previous
                // message text.
                instance.setMessageBytes(value);
                return this;
            }

        }
        /**
         * The single entry point the lite runtime uses for creation, merging, parsing and parser
         * lookup. The switch on method picks the action, and arg0 and arg1 carry that action's
         * inputs.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ShareMessage();
                }
                case IS_INITIALIZED: {
                    // A non-null result reports the message as initialized. With no required
                    // fields, this case never returns null.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing needs freezing because there are no repeated, map or nested message
                    // fields.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ShareMessage other = (ShareMessage) arg1;
                    // For each field the visitor receives a presence flag and value for this
                    // instance and for other, with present meaning non-zero or non-empty. When
                    // merging, other's value wins only when present, e.g. merging kind 0 into kind
                    // 7 leaves 7.
                    statusCode_ = visitor.visitInt(statusCode_ != 0, statusCode_,
                            other.statusCode_ != 0, other.statusCode_);
                    kind_ = visitor.visitInt(kind_ != 0, kind_,
                            other.kind_ != 0, other.kind_);
                    priority_ = visitor.visitInt(priority_ != 0, priority_,
                            other.priority_ != 0, other.priority_);
                    retryCount_ = visitor.visitInt(retryCount_ != 0, retryCount_,
                            other.retryCount_ != 0, other.retryCount_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    message_ = visitor.visitString(
                            !message_.isEmpty(), message_,
                            !other.message_.isEmpty(), other.message_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Fills this instance until readTag returns 0 at end of input or skipField
                    // reports an end-group tag.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // Tag = field number << 3 | wire type.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // 8 = field 1 << 3 | wire type 0 (varint). Cases 16, 24, 32 and 40
                                // follow the same pattern for fields 2 through 5.
                                case 8: {

                                    // A repeated occurrence overwrites the earlier value, so the
                                    // last one in the stream wins. A message with only kind 3
                                    // arrives as the two bytes 16, 3.
                                    statusCode_ = input.readInt32();
                                    break;
                                }
                                case 16: {

                                    kind_ = input.readInt32();
                                    break;
                                }
                                case 24: {

                                    priority_ = input.readInt32();
                                    break;
                                }
                                case 32: {

                                    retryCount_ = input.readInt32();
                                    break;
                                }
                                case 40: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                // 50 = field 6 << 3 | wire type 2 (length-delimited).
                                case 50: {
                                    // Throws InvalidProtocolBufferException on bytes that are not
                                    // valid UTF-8, and the catch below wraps it.
                                    String s = input.readStringRequireUtf8();

                                    message_ = s;
                                    break;
                                }
                                default: {
                                    // Unknown field numbers are skipped and not stored, so input
                                    // with extra fields still parses but those fields are dropped.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped in an unchecked exception because dynamicMethod declares no
                        // checked ones; setUnfinishedMessage attaches the partly filled instance
                        // to the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are first turned into the protocol exception, so
                        // callers see one exception type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM has no return of its own and falls through to here once
                // parsing ends. It returns DEFAULT_INSTANCE, while the parsed values stay in this
                // instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked lazy creation: the volatile PARSER is read once outside the
                    // lock and again inside it, so concurrent first calls end up sharing one
                    // parser.
                    Parser<ShareMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (ShareMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached for any MethodToInvoke value not handled by a case above.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared all-default message, frozen by makeImmutable in the static block; parsing,
         * building and clearMessage all start from it.
         */
        private static final ShareMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ShareMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }
        public static ShareMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ShareMessage> PARSER;

        public static Parser<ShareMessage> parser() {
            // Goes through GET_PARSER in dynamicMethod, so it returns the same lazily created
            // parser as every other lookup.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by both ShareMessage and its Builder, so code that only reads
     * these fields accepts either one.
     */
    public interface ShareMessageOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * @return The statusCode.
         */
        int getStatusCode();

        /**
         * @return The kind.
         */
        int getKind();

        /**
         * @return The priority.
         */
        int getPriority();

        /**
         * @return The retryCount.
         */
        int getRetryCount();

        /**
         * @return The timestamp.
         */
        long getTimestamp();

        /**
         * @return The message.
         */
        String getMessage();
        /**
         * @return The bytes for message.
         */
        ByteString
        getMessageBytes();
    }
}
