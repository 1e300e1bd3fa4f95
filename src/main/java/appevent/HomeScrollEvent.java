package appevent;

/** Posted by the web view when a finger drags more than 200 px down (true) or up (false). */
public class HomeScrollEvent {
    public final boolean pullDown;

    public HomeScrollEvent(boolean pullDown) {
        this.pullDown = pullDown;
    }
}
