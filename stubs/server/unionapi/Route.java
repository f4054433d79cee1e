package unionapi;

/** Answers one request: a String is sent as it is, a byte[] as a file, anything else as JSON. */
public interface Route {
    Object handle(Req req) throws Exception;
}
