package event;

import com.pelbelor.tsdvideo.entity.RspSkin;

/** The player's skin was changed. */
public class SkinChangeEvent {
    public RspSkin skin;
}
