/*
 * Holds one pending state for a PenaltyShootout. choosePendingState picks 5 in bonus mode, or 9 or
 * 23 from view states 8 or 22, and run applies it through setState once before clearing it back to
 * -1.
 */
import java.util.TimerTask;

class PendingStateTask extends TimerTask {

    public byte pendingState;
    
    private final PenaltyShootout owner;
    private PendingStateTask(PenaltyShootout owner) {
        this.owner = owner;
        this.pendingState = -1;
    }
    
    /**
     * choose the pending state from the current state
     */
    public void choosePendingState() {
        if (PenaltyShootout.isBonusMode(owner)) {
            this.pendingState = 5;
        }
        else if (BaseView.viewState == 8) {
            this.pendingState = 9;
        }
        else if (BaseView.viewState == 22) {
            this.pendingState = 23;
        }
    }
    
    public void run() {
        if (pendingState != -1) {
            owner.setState(pendingState);
            this.pendingState = -1;
        }
    }

    PendingStateTask(PenaltyShootout owner, Token token) {
        this(owner);
    }

}
