package zendelio.config;

/**
 * Sets Soot up and loads the classes to analyse.
 */
public interface ISootConfig {
    /**
     * Called once before the analysis starts. Afterwards the Scene holds the classes.
     */
    void sootInitialization();
}
