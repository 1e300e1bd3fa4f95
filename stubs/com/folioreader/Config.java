// Stand-in for FolioReader-Android's com.folioreader.Config.
package com.folioreader;

/**
 * Reader settings: whether text-to-speech is offered and the directions pages may turn.
 */
public class Config {

    public enum AllowedDirection {
        ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL
    }

    private boolean showTts = true;
    private AllowedDirection allowedDirection = AllowedDirection.ONLY_VERTICAL;

    public Config setShowTts(boolean showTts) {
        this.showTts = showTts;
        return this;
    }

    public boolean isShowTts() {
        return showTts;
    }

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
        return this;
    }

    public AllowedDirection getAllowedDirection() {
        return allowedDirection;
    }
}
