/*
 * The billing paths of the SDK server stand-in (installed by SdkServer.start()): the Xiaoben order
 * path and the ipaynow pre-sign path that PayActivity posts to. No payment can be made here: an
 * order always answers unpaid (a test that needs the paid path installs its own route); the
 * pre-sign path signs the pre-sign message it was sent.
 */
package sdkserver;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class XiaobenPayRoutes {
    public static final String ORDER_PATH = "/appserver/recharge";
    public static final String PRESIGN_PATH = "/ZyPluginPaymentTest_PAY/api/pay2.php";

    private static final AtomicInteger orderSeq = new AtomicInteger();

    public static void install(SdkServer server) {
        server.route(ORDER_PATH, request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", request.fields.get("orderId"));
            data.put("sdkOrderSeq", "SDK" + orderSeq.incrementAndGet());
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 2);
            reply.put("message", "订单未支付");
            reply.put("data", data);
            return new Gson().toJson(reply);
        });
        server.route(PRESIGN_PATH, request -> "mhtSignType=MD5&mhtSignature=" + md5(request.fields.get("paydata")));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
