package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The last register reply, filled by HttpRequest.send.
 */
public class ResponseStore {
    public static List<OtpStatusHolder> responses = new ArrayList<>();
}
