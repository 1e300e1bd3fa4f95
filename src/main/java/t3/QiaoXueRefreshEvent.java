package t3;

/** Asks the QiaoXue/QiaoKao home page to refresh with this value. */
public class QiaoXueRefreshEvent {
    public int value;
}
