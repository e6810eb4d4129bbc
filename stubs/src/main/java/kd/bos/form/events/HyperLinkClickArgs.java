// Stand-in for the platform's HyperLinkClickArgs: a link click that a plug-in may cancel.
package kd.bos.form.events;

public class HyperLinkClickArgs {

    private final Object hyperLinkClickEvent;

    private boolean cancel;

    public HyperLinkClickArgs(Object hyperLinkClickEvent) {
        this.hyperLinkClickEvent = hyperLinkClickEvent;
    }

    public Object getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}
