// Stand-in for the app's sampling server (the API behind UrlUtil): a JDK HttpServer with users, contracts, card config, identities, WeChat cards and the update offer from seed.json, and samples with their images kept in memory.
package server;

/*
 * Paths (base address + path; the same list is in UrlUtil):
 *   loginUrl            POST /api/login                  username, password
 *   batchCodeInfoUrl    GET  /api/contract/{sendCode}
 *   cardConfigUrl       GET  /api/card/config
 *   identityUrl         GET  /api/identity/{code}        accessKey, signature = UPPER(md5hex(code + SK)), no token
 *   wechatCardUrl       GET  /api/wechat/card            qcode
 *   sampleUrl           GET  /api/sample                 batchCode, samplingTimeStart/End, sampleCode, personIdNumber, sort
 *   sampleUrl           POST /api/sample                 JSON create
 *   sampleUrl           PUT  /api/sample/{id}            JSON update
 *   sampleSaveUrl       POST /api/sample/save            JSON or multipart create
 *   sampleSaveUrl       POST /api/sample/save/{id}       multipart update: fileIds = kept image ids, files = new images
 *   sampleFileUploadUrl POST /api/sample/upload          multipart create
 *   sampleDetailUrl     GET  /api/sample/detail/{id}
 *   SAMPLE_DELETE_URL   POST /api/sample/delete          {"ids":[..]}
 *   passwordUpdateUrl   POST /api/user/password          newPassword, newPasswordConfirm
 *   updateUrl           GET  /api/update/check           versionCode (no token)
 *   (images)            GET  /files/{fileId}             the ossUrl of the detail's ossFileList
 * Token: header "Authorization" or query/form field "Authorization". All answers are HTTP 200.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String OK = "000000";
    /** The sample (same sampleCode and personIdNumber) is already stored. */
    public static final String EXISTS = "300000";
    /** Token missing or wrong: the login is lost. */
    public static final String TOKEN_INVALID = "100001";
    public static final String FAILED = "200001";

    private static final Path SEED = Paths.get("stubs/server/seed.json");

    /** A stored sample: the fields the app sent plus id and status, and its uploaded images. */
    public static class Sample {
        public final JSONObject data = new JSONObject(true);
        public final List<StoredFile> files = new ArrayList<>();
    }

    public static class StoredFile {
        public final String id;
        public final String fileName;
        public final byte[] bytes;

        StoredFile(String id, String fileName, byte[] bytes) {
            this.id = id;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private JSONObject seed;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Sample> samples = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private int nextId = 1;

    /** Reads stubs/server/seed.json (relative to the working folder) and listens on loopback. */
    public synchronized void start(int port) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized List<Sample> samples() {
        return new ArrayList<>(samples.values());
    }

    public synchronized String password(String username) {
        return seed.getJSONObject("users").getJSONObject(username).getString("password");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        JSONObject f = new JSONObject(true);
        List<StoredFile> upload = new ArrayList<>();
        readRequest(ex, f, upload);
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null) {
            token = f.getString("Authorization");
        }
        f.remove("Authorization");
        String user = tokens.get(token);
        Object answer;
        if (path.startsWith("/files/")) {
            StoredFile file = files.get(path.substring(7));
            String type = file == null ? null : URLConnection.guessContentTypeFromName(file.fileName);
            send(ex, type != null ? type : "application/octet-stream", file == null ? new byte[0] : file.bytes, file == null ? 404 : 200);
            return;
        } else if (path.equals("/api/login")) {
            answer = login(f);
        } else if (path.startsWith("/api/identity/")) {
            answer = identity(path.substring(14), f);
        } else if (path.equals("/api/update/check")) {
            answer = update(f);
        } else if (user == null) {
            answer = envelope(TOKEN_INVALID, "登录已失效，请重新登录", null);
        } else if (path.startsWith("/api/contract/")) {
            JSONObject contract = seed.getJSONObject("contracts").getJSONObject(path.substring(14));
            answer = envelope(OK, "成功", contract);
        } else if (path.equals("/api/card/config")) {
            answer = envelope(OK, "成功", seed.getJSONObject("cardConfig"));
        } else if (path.equals("/api/wechat/card")) {
            answer = envelope(OK, "成功", seed.getJSONObject("wechatCards").getJSONObject(f.getString("qcode")));
        } else if (path.equals("/api/sample") && method.equals("GET")) {
            answer = envelope(OK, "成功", list(f));
        } else if (path.equals("/api/sample") || path.equals("/api/sample/save") || path.equals("/api/sample/upload")) {
            answer = create(f, upload);
        } else if (path.startsWith("/api/sample/save/")) {
            answer = update(path.substring(17), f, upload, true);
        } else if (path.startsWith("/api/sample/detail/")) {
            answer = detail(path.substring(19), ex.getRequestHeaders().getFirst("Host"));
        } else if (path.startsWith("/api/sample/") && method.equals("PUT")) {
            answer = update(path.substring(12), f, upload, false);
        } else if (path.equals("/api/sample/delete")) {
            for (Object id : f.getJSONArray("ids")) {
                Sample s = samples.remove(String.valueOf(id));
                if (s != null) {
                    s.files.forEach(file -> files.remove(file.id));
                }
            }
            answer = envelope(OK, "删除成功", null);
        } else if (path.equals("/api/user/password")) {
            answer = changePassword(user, f);
        } else {
            send(ex, "text/plain", new byte[0], 404);
            return;
        }
        send(ex, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), 200);
    }

    private JSONObject login(JSONObject f) {
        JSONObject u = seed.getJSONObject("users").getJSONObject(f.getString("username"));
        if (u == null || !u.getString("password").equals(f.getString("password"))) {
            return envelope(FAILED, "用户名或密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, f.getString("username"));
        JSONObject data = new JSONObject(true);
        data.put("name", u.getString("name"));
        data.put("token", token);
        data.put("extra", u.getString("extra"));
        return envelope(OK, "登录成功", data);
    }

    private JSONObject identity(String code, JSONObject f) {
        JSONObject config = seed.getJSONObject("cardConfig");
        String signature = md5Upper(code + config.getString("JALVETIX_IDENTITY_SK"));
        if (!config.getString("JALVETIX_IDENTITY_AK").equals(f.getString("accessKey")) || !signature.equals(f.getString("signature"))) {
            return envelope(FAILED, "签名错误", null);
        }
        return envelope(OK, "成功", seed.getJSONObject("identities").getJSONObject(code));
    }

    private JSONObject update(JSONObject f) {
        JSONObject u = seed.getJSONObject("update");
        JSONObject download = new JSONObject(true);
        download.put("mDownloadUrl", u.getString("downloadUrl"));
        download.put("mMd5", u.getString("md5"));
        download.put("mSize", u.getLongValue("size"));
        download.put("mIsShowNotification", false);
        JSONObject a = new JSONObject(true);
        a.put("mHasUpdate", u.getIntValue("versionCode") > f.getIntValue("versionCode"));
        a.put("mIsAutoInstall", false);
        a.put("mIsForce", u.getBooleanValue("force"));
        a.put("mIsIgnorable", false);
        a.put("mIsSilent", false);
        a.put("mVersionName", u.getString("versionName"));
        a.put("mVersionCode", u.getIntValue("versionCode"));
        a.put("mUpdateContent", u.getString("updateContent"));
        a.put("mDownloadEntity", download);
        return a;
    }

    private List<JSONObject> list(JSONObject f) {
        List<JSONObject> rows = new ArrayList<>();
        for (Sample s : samples.values()) {
            JSONObject d = s.data;
            String time = d.getString("samplingTime");
            if (differs(f, d, "batchCode") || differs(f, d, "sampleCode") || differs(f, d, "personIdNumber")
                    || f.containsKey("samplingTimeStart") && (time == null || time.compareTo(f.getString("samplingTimeStart")) < 0)
                    || f.containsKey("samplingTimeEnd") && (time == null || time.compareTo(f.getString("samplingTimeEnd")) > 0)) {
                continue;
            }
            rows.add(d);
        }
        if ("-create_time".equals(f.getString("sort"))) {
            Collections.reverse(rows);
        }
        return rows;
    }

    private static boolean differs(JSONObject query, JSONObject row, String key) {
        return query.containsKey(key) && !query.getString(key).equals(row.getString(key));
    }

    private JSONObject create(JSONObject f, List<StoredFile> upload) {
        f.remove("fileIds");
        for (Sample s : samples.values()) {
            if (Objects.equals(s.data.getString("sampleCode"), f.getString("sampleCode"))
                    && Objects.equals(s.data.getString("personIdNumber"), f.getString("personIdNumber"))) {
                return envelope(EXISTS, "样本已存在", null);
            }
        }
        Sample s = new Sample();
        s.data.putAll(f);
        s.data.put("id", String.valueOf(nextId++));
        s.data.put("status", "1");
        keepFiles(s, upload);
        samples.put(s.data.getString("id"), s);
        return envelope(OK, "保存成功", s.data);
    }

    /** multipart: the images become those named in fileIds plus the uploaded ones; JSON (PUT) leaves them. */
    private JSONObject update(String id, JSONObject f, List<StoredFile> upload, boolean multipart) {
        Sample s = samples.get(id);
        if (s == null) {
            return envelope(FAILED, "样本不存在", null);
        }
        String fileIds = (String) f.remove("fileIds");
        s.data.putAll(f);
        s.data.put("id", id);
        if (multipart) {
            List<String> kept = fileIds == null ? Collections.emptyList() : Arrays.asList(fileIds.split(","));
            for (StoredFile file : new ArrayList<>(s.files)) {
                if (!kept.contains(file.id)) {
                    s.files.remove(file);
                    files.remove(file.id);
                }
            }
            keepFiles(s, upload);
        }
        return envelope(OK, "保存成功", s.data);
    }

    private void keepFiles(Sample s, List<StoredFile> upload) {
        for (StoredFile file : upload) {
            StoredFile stored = new StoredFile("F" + nextId++, file.fileName, file.bytes);
            files.put(stored.id, stored);
            s.files.add(stored);
        }
    }

    private JSONObject detail(String id, String host) {
        Sample s = samples.get(id);
        if (s == null) {
            return envelope(FAILED, "样本不存在", null);
        }
        JSONObject d = new JSONObject(true);
        d.putAll(s.data);
        JSONArray ossFileList = new JSONArray();
        for (StoredFile file : s.files) {
            JSONObject o = new JSONObject(true);
            o.put("id", file.id);
            o.put("ossUrl", "http://" + host + "/files/" + file.id);
            o.put("fileName", file.fileName);
            ossFileList.add(o);
        }
        d.put("ossFileList", ossFileList);
        return envelope(OK, "成功", d);
    }

    private JSONObject changePassword(String user, JSONObject f) {
        String pwd = f.getString("newPassword");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(f.getString("newPasswordConfirm"))) {
            return envelope(FAILED, "新密码与确认密码不一致", null);
        }
        seed.getJSONObject("users").getJSONObject(user).put("password", pwd);
        return envelope(OK, "密码修改成功", null);
    }

    private static JSONObject envelope(String state, String msg, Object data) {
        JSONObject meta = new JSONObject(true);
        meta.put("state", state);
        meta.put("msg", msg);
        JSONObject answer = new JSONObject(true);
        answer.put("meta", meta);
        answer.put("data", data);
        return answer;
    }

    private static String md5Upper(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query fields, then the body: JSON object, multipart/form-data (fields and files) or url-encoded form. */
    private static void readRequest(HttpExchange ex, JSONObject f, List<StoredFile> upload) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), f, upload);
        } else if (text.trim().startsWith("{")) {
            f.putAll(JSON.parseObject(text));
        } else {
            parseForm(text, f);
        }
    }

    private static void parseForm(String form, JSONObject f) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, JSONObject f, List<StoredFile> upload) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int start = all.indexOf("\r\n", pos) + 2;
            int end = all.indexOf("\r\n" + delim, start);
            if (end < 0) {
                break;
            }
            int split = all.indexOf("\r\n\r\n", start);
            String head = all.substring(start, split);
            byte[] value = all.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                upload.add(new StoredFile(null, fileName, value));
            } else {
                f.put(attribute(head, "name"), new String(value, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static void send(HttpExchange ex, String type, byte[] bytes, int status) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
