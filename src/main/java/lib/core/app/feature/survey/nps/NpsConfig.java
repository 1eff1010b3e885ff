/*
 * A singleton whose URLs are read from system properties on every call, so a property set later
 * takes effect at once; otherwise built-in defaults apply.
 */
package lib.core.app.feature.survey.nps;

/**
 * Where the NPS survey page and the support page live (system properties "nps.survey.url" and
 * "nps.support.url"), and the message text of a bridge reply status.
 */
public final class NpsConfig {
    private static final NpsConfig INSTANCE = new NpsConfig();

    public static NpsConfig getInstance() {
        return INSTANCE;
    }

    public String getSurveyUrl() {
        return System.getProperty("nps.survey.url", "https://survey.backend.example/nps");
    }

    public String getSupportUrl() {
        return System.getProperty("nps.support.url", "https://survey.backend.example/support");
    }

    public static String getStatusMessage(int status) {
        // Only status 200 counts as success; any other code, including other 2xx codes such as
        // 204, maps to "fail".
        return status == 200 ? "success" : "fail";
    }
}
