package com.talretec.messagepushsdk.model;

import java.util.List;

/**
 * One push message: its texts per locale, its two button actions, how often it may show and to
 * which platform, flavor and app versions it goes (empty = any).
 */
public class MessageModel {
    /**
     * 0 never, below 0 always, else this many times.
     */
    private int repeatCount;
    private boolean cancelable;
    private String platform;
    private String flavor;
    private String minVersion;
    private String maxVersion;
    private List<LocalizedContent> contents;
    private MessageAction positiveAction;
    private MessageAction negativeAction;

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getPlatform() {
        return platform;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public List<LocalizedContent> getContents() {
        return contents;
    }

    public MessageAction getPositiveAction() {
        return positiveAction;
    }

    public MessageAction getNegativeAction() {
        return negativeAction;
    }

    @Override
    public String toString() {
        return "MessageModel{repeatCount=" + repeatCount + ", platform='" + platform + "', flavor='" + flavor
                + "', minVersion='" + minVersion + "', maxVersion='" + maxVersion + "', contents=" + contents + '}';
    }

    /**
     * The message's texts for one locale code such as "en_US"; "" is the fallback.
     */
    public static class LocalizedContent {
        private String localeCode;
        private String title;
        private String content;
        private String positiveButtonText;
        private String negativeButtonText;

        public String getLocaleCode() {
            return localeCode;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPositiveButtonText() {
            return positiveButtonText;
        }

        public String getNegativeButtonText() {
            return negativeButtonText;
        }

        @Override
        public String toString() {
            return "LocalizedContent{localeCode='" + localeCode + "', title='" + title + "'}";
        }
    }

    /**
     * What a button does: type 1 opens the app page named by target, 2 the app store, 3 the
     * website at target.
     */
    public static class MessageAction {
        private int type;
        private String target;

        public int getType() {
            return type;
        }

        public String getTarget() {
            return target;
        }
    }
}
