package progress;

/** The step a long download or save is in, shown with its progress text. */
public enum ProgressStage {
    BACKUP,
    WAIT_SERVER,
    RECEIVE,
    SAVE
}
