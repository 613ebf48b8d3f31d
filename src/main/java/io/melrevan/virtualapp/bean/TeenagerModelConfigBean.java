package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The teenager-mode configuration: shutdown 1 turns teenager mode off on this device, and the
 * prompt says whether and how often the teenager-mode dialog offers itself.
 */
public class TeenagerModelConfigBean implements Serializable {
    private int shutdown;
    private PromptBean prompt;

    public int getShutdown() {
        return shutdown;
    }

    /** Never null: a missing prompt block reads as a prompt that is off. */
    public PromptBean getPrompt() {
        return prompt == null ? new PromptBean() : prompt;
    }

    public static class PromptBean implements Serializable {
        /** 0 once ever, 1 every start, 2 once a day. */
        private int skip;
        /** 1 shows the dialog. */
        private int enable;
        private String prompt_content;

        public int getSkip() {
            return skip;
        }

        public int getEnable() {
            return enable;
        }

        public String getPrompt_content() {
            return prompt_content;
        }
    }
}
