package recorder;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.GetObjectRequest;

import zhl.common.request.RequestConfig;

/**
 * Reads the live boards' stroke objects from BOS (the object store at the app's server address).
 */
public class BosClientHelper {

    private static final String BUCKET = "live-strokes";
    private static BosClient client;
    private static String endpoint;

    private static synchronized BosClient client() {
        String base = RequestConfig.getBaseUrl();
        if (client == null || !base.equals(endpoint)) {
            BosClientConfiguration config = new BosClientConfiguration();
            config.setCredentials(new DefaultBceCredentials("YOUR_BOS_AK", "YOUR_BOS_SK"));
            config.setEndpoint(base);
            config.setPathStyleAccessEnable(true);
            client = new BosClient(config);
            endpoint = base;
        }
        return client;
    }

    /** The whole object. */
    public static BosObject getObject(String objectName) {
        return client().getObject(BUCKET, objectName);
    }

    /** The object's bytes from start to end (both included; past the end: up to the end). */
    public static BosObject getObjectRange(String objectName, long start, long end) {
        GetObjectRequest request = new GetObjectRequest(BUCKET, objectName);
        request.setRange(start, end);
        return client().getObject(request);
    }
}
