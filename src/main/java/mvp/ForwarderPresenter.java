package mvp;

public interface ForwarderPresenter {
    void setFwdEnabled(boolean enabled);

    void loadSwitchState();

    void loadRemains();

    void loadStats();
}
