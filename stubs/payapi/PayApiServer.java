// Stand-in for the pay API server (auth config and SDK upgrade check), for local runs and tests only.
package payapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;

/**
 * 本机（127.0.0.1，空闲端口）上的支付API替身：
 * POST /api  {"service","game_id","sign_type","data"}
 *   "auth"：按 game_id 返回 /payapi/games.json 中该游戏的配置（rsp_data），未知游戏返回错误；
 *   "cn.uc.paysdk.update.check"：比较 data.pay_sdk_ver 与 setPackage 设置的包版本；
 * GET /download  返回升级包zip。
 * 应答 {"status":"ok","secure_mode":"RSA","rsp_data":"<json>","sign":"<base64>"}，
 * sign 为 SHA256withRSA 对 "rsp_data=..&secure_mode=..&status=.." 的签名；
 * 出错 {"status":"error","error_code","error_msg"}。
 */
public class PayApiServer {
    public static final String SECURE_MODE = "RSA";

    private final HttpServer server;
    private final KeyPair keyPair;
    private final JSONObject games;

    // 升级包
    private volatile byte[] packageBytes;
    private volatile String packageVersion;
    private volatile boolean misstatedMd5;
    private volatile boolean rollback;
    private volatile int updateType = 1;

    private PayApiServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        try (InputStream in = PayApiServer.class.getResourceAsStream("/payapi/games.json")) {
            games = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::handleApi);
        server.createContext("/download", this::handleDownload);
    }

    /** 启动一个新的替身服务 */
    public static PayApiServer start() throws Exception {
        PayApiServer payApi = new PayApiServer();
        payApi.server.start();
        return payApi;
    }

    public void stop() {
        server.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** 接口地址（POST） */
    public String getUrl() {
        return baseUrl() + "/api";
    }

    /** X.509 公钥的 Base64 */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** 用本服务的私钥签名（SHA256withRSA），返回 Base64 */
    public String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 设置提供下载的升级包及其版本 */
    public void setPackage(File zip, String version) throws IOException {
        packageBytes = Files.readAllBytes(zip.toPath());
        packageVersion = version;
    }

    /** true 时应答错误的 down_md5 */
    public void setMisstatedMd5(boolean misstated) {
        misstatedMd5 = misstated;
    }

    /** true 时检查结果为 2（回滚） */
    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    /** 1 = 强制升级（默认），0 = 后台升级 */
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String service = request.optString("service");
            if ("auth".equals(service)) {
                JSONObject game = games.optJSONObject(request.optString("game_id"));
                answer = game == null ? error("GAME_NOT_FOUND", "game not found: " + request.optString("game_id"))
                        : ok(game.toString());
            } else if ("cn.uc.paysdk.update.check".equals(service)) {
                JSONObject data = request.optJSONObject("data");
                answer = ok(checkUpdate(data == null ? "" : data.optString("pay_sdk_ver")).toString());
            } else {
                answer = error("PARAM_ERROR", "unknown service: " + service);
            }
        } catch (Exception e) {
            answer = error("PARAM_ERROR", "bad request: " + e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject checkUpdate(String sdkVersion) throws Exception {
        JSONObject rsp = new JSONObject();
        byte[] zip = packageBytes;
        if (zip == null) {
            rsp.put("check_result", 0);
            return rsp;
        }
        int checkResult = compareVersion(packageVersion, sdkVersion) > 0 ? 1 : 0;
        rsp.put("check_result", rollback ? 2 : checkResult);
        rsp.put("update_type", updateType);
        rsp.put("ver", packageVersion);
        rsp.put("down_url", baseUrl() + "/download");
        rsp.put("down_size", zip.length);
        rsp.put("down_md5", misstatedMd5 ? md5Hex(new byte[0]) : md5Hex(zip));
        return rsp;
    }

    private void handleDownload(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        byte[] zip = packageBytes;
        if (zip == null) {
            send(exchange, 404, "text/plain", "no package".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/zip", zip);
        }
    }

    private String ok(String rspData) throws Exception {
        String status = "ok";
        // 与 SDK 的 SignBuilder 一致：key 排序后 k=v 以 & 连接
        String content = "rsp_data=" + rspData + "&secure_mode=" + SECURE_MODE + "&status=" + status;
        JSONObject body = new JSONObject();
        body.put("status", status);
        body.put("secure_mode", SECURE_MODE);
        body.put("rsp_data", rspData);
        body.put("sign", sign(content));
        return body.toString();
    }

    private static String error(String code, String msg) {
        try {
            JSONObject body = new JSONObject();
            body.put("status", "error");
            body.put("error_code", code);
            body.put("error_msg", msg);
            return body.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 点分数字版本比较，缺少的段按 0 */
    static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static String md5Hex(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** 启动并打印地址与公钥；可选参数：升级包zip路径 版本号 */
    public static void main(String[] args) throws Exception {
        PayApiServer payApi = start();
        if (args.length >= 2) {
            payApi.setPackage(new File(args[0]), args[1]);
        }
        System.out.println("URL: " + payApi.getUrl());
        System.out.println("PUBLIC_KEY: " + payApi.getPublicKey());
        Thread.currentThread().join();
    }
}
