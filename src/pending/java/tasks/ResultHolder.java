package tasks;

/**
 * Holds one result for subclasses; this class defines no accessor for it.
 */
public abstract class ResultHolder {
    private e_2 result;

    protected ResultHolder(e_2 result) {
        this.result = result;
    }
}
