package shared.app.core.data;

/**
 * What the dial rules decided for a number besides the number itself: the SIM to call from
 * (1-based, 0 when no rule chose one).
 */
public class DialInfo {
    public int simId;

    public DialInfo(int simId) {
        this.simId = simId;
    }
}
