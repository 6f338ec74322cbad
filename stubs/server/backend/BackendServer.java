/* Plain stand-in for the app's backend server (not available here): a loopback HTTP server on the JDK's
   com.sun.net.httpserver. It answers every path the app posts to with {"code":1,"msg":"","data":…} or a refusal
   {"code":0,"msg":"…"}, from the seed records of stubs/server/data.json ("{h}" there becomes url()); it keeps
   users, SMS codes and what the write paths change in memory, records each request's form fields for tests,
   prints one line per request and answers GETs of the files it names with small generated images. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final List<String> OPEN = Arrays.asList("/api/register/sendsms", "/api/register/index",
            "/api/login/index", "/api/login/mobile", "/api/login/checkPhone", "/api/login/resetPwd",
            "/api/index/agreement", "/api/index/version", "/api/index");
    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int seq = 10000;
    private Map<String, String> p = new HashMap<>();
    private JsonObject me;

    /** A refusal: answered as {"code":code,"msg":msg}. */
    static class No extends RuntimeException {
        final int code;

        No(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        db = JsonParser.parseString(text.replace("{h}", url())).getAsJsonObject();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in at " + b.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data (seed records plus what the requests changed); tests may change it. */
    public synchronized JsonObject data() {
        return db;
    }

    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> m : received.containsKey(path) ? received.get(path) : new ArrayList<Map<String, String>>()) {
            l.add(new LinkedHashMap<>(m));
        }
        return l;
    }

    public synchronized Map<String, String> last(String path) {
        List<Map<String, String>> l = received(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("/api/")) {
                out = answer(path, fields(ex), ex.getRequestHeaders().getFirst("token")).getBytes(StandardCharsets.UTF_8);
            } else {
                System.out.println("backend " + ex.getRequestMethod() + " " + path);
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (ext.equals("html")) {
                    type = "text/html; charset=utf-8";
                    out = "<html><body><h3>无二城</h3></body></html>".getBytes(StandardCharsets.UTF_8);
                } else {
                    ext = ext.equals("gif") || ext.equals("jpg") ? ext : ext.equals("jpeg") ? "jpg" : "png";
                    type = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
                    out = image(ext);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = "{\"code\":0,\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A 32x32 picture (a light disc on a coloured ground) in the given ImageIO format, made once. */
    private synchronized byte[] image(String format) {
        if (!images.containsKey(format)) {
            BufferedImage img = new BufferedImage(32, 32, format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    img.setRGB(x, y, (x - 16) * (x - 16) + (y - 16) * (y - 16) < 100 ? 0xFFFFCC00 : 0xFF3366CC);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, format, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            images.put(format, out.toByteArray());
        }
        return images.get(format);
    }

    /** Query and body fields; a multipart file part gives "file:<key>" → its file name. */
    private static Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), f);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/")) {
            form(new String(buf.toByteArray(), StandardCharsets.UTF_8), f);
            return f;
        }
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, i));
            String value = part.substring(i + 4).replaceAll("\r\n$", "");
            if (file.find()) {
                f.put("file:" + utf8(name.group(1)), utf8(file.group(1)));
            } else {
                f.put(utf8(name.group(1)), utf8(value));
            }
        }
        return f;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void form(String s, Map<String, String> f) throws IOException {
        for (String kv : s == null ? new String[0] : s.split("&")) {
            if (!kv.isEmpty()) {
                int i = kv.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private synchronized String answer(String path, Map<String, String> f, String headerToken) {
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<Map<String, String>>());
        }
        received.get(path).add(f);
        System.out.println("backend " + path + " " + f);
        JsonObject r = new JsonObject();
        try {
            p = f;
            String token = f.containsKey("token") ? f.get("token") : headerToken;
            me = null;
            for (JsonObject u : all("users")) {
                if (token != null && !token.isEmpty() && token.equals(s(u, "token"))) {
                    me = u;
                }
            }
            if (me == null && !OPEN.contains(path)) {
                throw no("请先登录");
            }
            JsonElement data = api(path);
            r.addProperty("code", 1);
            r.addProperty("msg", "");
            r.add("data", data == null ? new JsonObject() : data);
        } catch (No e) {
            r.addProperty("code", e.code);
            r.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.addProperty("code", 0);
            r.addProperty("msg", "参数错误");
        }
        return r.toString();
    }

    // ---- the paths ----

    private JsonElement api(String path) {
        switch (path) {
            // account
            case "/api/register/sendsms": {
                String phone = phone();
                boolean known = user(phone) != null;
                if (p("type").equals("0") && known) throw no("该手机号已注册");
                if (!p("type").equals("0") && !known) throw no("该手机号未注册");
                String code = String.valueOf(1000 + random.nextInt(9000));
                sms().addProperty(phone, code);
                return obj("code", code);
            }
            case "/api/register/index": {
                String phone = phone();
                if (user(phone) != null) throw no("该手机号已注册");
                String password = password();
                checkCode(phone);
                JsonObject u = db.getAsJsonObject("user_template").deepCopy();
                put(u, "phone", phone, "password", password, "nickname", "用户" + phone.substring(7), "token", UUID.randomUUID().toString());
                return login(add("users", u));
            }
            case "/api/login/index": {
                JsonObject u = user(phone());
                if (u == null) throw no("该手机号未注册");
                if (!s(u, "password").equals(p("password"))) throw no("密码错误");
                return login(u);
            }
            case "/api/login/mobile": {
                String phone = phone();
                if (user(phone) == null) throw no("该手机号未注册");
                checkCode(phone);
                return login(user(phone));
            }
            case "/api/login/checkPhone": {
                String phone = phone();
                if (user(phone) == null) throw no("该手机号未注册");
                checkCode(phone);
                String key = UUID.randomUUID().toString().substring(0, 8);
                sms().addProperty("reset:" + phone, key);
                return obj("code", key);
            }
            case "/api/login/resetPwd": {
                String phone = phone();
                if (p("code").isEmpty() || !p("code").equals(s(sms(), "reset:" + phone))) throw no("验证已失效，请重新获取验证码");
                String password = password();
                if (!password.equals(p("repassword"))) throw no("两次密码不一致");
                user(phone).addProperty("password", password);
                sms().remove("reset:" + phone);
                return null;
            }
            case "/api/login/monsterList":
                return obj("list", col("starters"));
            case "/api/login/perfectInfo": {
                JsonObject m = get("starters", need("monsterId", "请选择怪物"), "怪物不存在");
                need("nickname", "请输入昵称");
                copy(me, "nickname,name,identity,sex,home");
                JsonObject c = pick(m, "name,level,hp,description,backimg,img1,img2,img4,img5");
                c.addProperty("old_name", s(m, "name"));
                me.add("contract", c);
                put(me, "is_perfect", "1", "skin", "");
                return null;
            }
            // home, index pages
            case "/api/user/position":
            case "/api/v1.index/position":
                copy(me, "longitude,latitude,address");
                return obj("count", String.valueOf(unread()));
            case "/api/index":
                return db.get("launch");
            case "/api/index/regionAll":
                return db.get("regions");
            case "/api/index/agreement":
                return db.get("agreement");
            case "/api/index/version":
                return db.get("version");
            case "/api/index/share":
                return db.get("share");
            case "/api/index/businessHall": {
                JsonObject h = db.getAsJsonObject("hall").deepCopy();
                h.add("company", col("companies").get(0));
                return h;
            }
            case "/api/index/businessDetail":
                return get("companies", p("id"), "企业不存在");
            // tasks
            case "/api/task/taskList": {
                if (s(me, "is_perfect").equals("0")) throw new No(10031, "请先完善个人信息");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : rev(all("tasks"))) {
                    if (!s(t, "paid").equals("0") && s(t, "status").matches("[01]")) {
                        l.add(task(t, "id,type,filetype,img,video,video_img,title,description,address,price"));
                    }
                }
                return obj("list", page(l, null));
            }
            case "/api/task/taskDetail": {
                JsonObject t = get("tasks", p("id"), "任务不存在"), mine = null;
                JsonObject o = task(t, "id,type,filetype,img,video,video_img,title,description,address,latitude,longitude,price,end_time,phone");
                JsonArray g = new JsonArray();
                for (JsonObject a : takers(t)) {
                    JsonObject x = taker(a, "id,description,fail_type,status");
                    x.add("checkimg", list(a, "img"));
                    g.add(x);
                    mine = s(a, "uid").equals(id()) ? a : mine;
                }
                o.add("group", g);
                put(o, "is_accept", mine == null ? "0" : "1", "accept_id", s(mine, "id"), "is_self", s(t, "uid").equals(id()) ? "1" : "0");
                return o;
            }
            case "/api/task/accept": {
                JsonObject t = get("tasks", p("id"), "任务不存在");
                if (s(t, "uid").equals(id())) throw no("不能接自己发布的任务");
                if (s(t, "paid").equals("0") || !s(t, "status").matches("[01]")) throw no("该任务已结束");
                int n = 0;
                for (JsonObject a : takers(t)) {
                    if (s(a, "uid").equals(id()) && !s(a, "status").equals("2")) throw no("您已接过该任务");
                    n += s(a, "status").equals("2") ? 0 : 1;
                }
                if (n >= num(s(t, "total"), 1)) throw no("任务人数已满");
                JsonObject a = add("accepts", obj("task_id", s(t, "id"), "status", "1", "fail_type", "0", "star", "0", "img", new JsonArray(), "description", ""));
                t.addProperty("status", "1");
                return obj("id", s(a, "id"));
            }
            case "/api/task/sendTask":
            case "/api/task/updatePublish": {
                boolean isNew = path.endsWith("sendTask");
                String type = p("type");
                if (!type.matches("[123]")) throw no("请选择任务类型");
                if (!type.equals("1")) need("title", "请输入标题");
                if (type.equals("3") && num(p("num"), 0) < 1) throw no("请输入数量");
                need("address", "请选择服务地点");
                if (!p("filetype").matches("[12]")) throw no("请上传图片或视频");
                if (d(p("price")) < 0) throw no("请输入正确的金额");
                JsonObject t = isNew ? new JsonObject() : mineGet("tasks", p("id"), "任务不存在");
                copy(t, "type,filetype,title,description,address,latitude,longitude,price,name,sex,phone,service_id");
                if (p.containsKey("video")) put(t, "video", abs(p("video")), "video_img", abs(p("video_img")));
                if (p.containsKey("img") || !t.has("img")) t.add("img", imgs(p("img")));
                if (!p("end_time").isEmpty() || !p("time").isEmpty()) t.addProperty("end_time", p("end_time").isEmpty() ? p("time") : p("end_time"));
                t.addProperty("total", type.equals("3") ? p("num") : "1");
                if (s(t, "phone").isEmpty()) t.addProperty("phone", s(me, "phone"));
                if (type.equals("1")) put(t, "title", services(), "description", "联系人：" + p("name") + "  上门时间：" + p("time"));
                if (isNew || s(t, "status").equals("6")) t.addProperty("status", "0");
                if (isNew) add("tasks", t);
                if (d(p("price")) > 0 && !type.equals("1") && (isNew || s(t, "paid").equals("0"))) {
                    t.addProperty("paid", "0");
                    return obj("order_no", order("tasks", t, d(p("price")), 1));
                }
                return null;
            }
            case "/api/task/businessIndex":
                return obj("service", col("services"));
            case "/api/task/publishList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : rev(mine("tasks"))) {
                    if (inState(s(t, "status"), "", "01", "23", "46")) {
                        JsonObject o = task(t, "id,type,status,title,description");
                        o.addProperty("img", first(t));
                        l.add(o);
                    }
                }
                return obj("list", page(l, null));
            }
            case "/api/task/publishDetail": {
                JsonObject t = get("tasks", p("id"), "任务不存在");
                JsonObject o = task(t, "id,type,status,filetype,img,video,video_img,title,description,address,latitude,longitude,price,end_time,phone,name,sex,service_id");
                JsonArray l = new JsonArray();
                for (JsonObject a : takers(t)) {
                    l.add(taker(a, "id,fail_type,status,star,img,description"));
                }
                o.add("userList", l);
                o.addProperty("num", s(t, "total"));
                return o;
            }
            case "/api/task/delPublishTask":
                if (remove("tasks", p("id")) + remove("accepts", p("id")) == 0) throw no("任务不存在");
                return null;
            case "/api/task/checkPublish": {
                JsonObject a = takerOfMine("3", "该任务不是待验收状态");
                a.addProperty("status", "4");
                find("tasks", s(a, "task_id")).addProperty("status", "3");
                return null;
            }
            case "/api/task/rejectPublish": {
                JsonObject a = takerOfMine("3", "该任务不是待验收状态");
                put(a, "status", "1", "reason", p("reason"));
                find("tasks", s(a, "task_id")).addProperty("status", "1");
                return null;
            }
            case "/api/task/comment": {
                JsonObject a = takerOfMine("4", "该任务不是待评价状态"), t = find("tasks", s(a, "task_id"));
                put(a, "status", "5", "star", p("star").isEmpty() ? "5" : p("star"));
                boolean done = true;
                for (JsonObject x : takers(t)) {
                    done &= s(x, "status").matches("[25]");
                }
                if (done) t.addProperty("status", "4");
                return null;
            }
            case "/api/task/setFail":
                put(takerOfMine("1", "该任务不在进行中"), "status", "2", "fail_type", "3");
                return null;
            case "/api/task/userTaskList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : rev(mine("accepts"))) {
                    JsonObject t = find("tasks", s(a, "task_id"));
                    if (t != null && inState(s(a, "status"), "", "013", "2456")) {
                        JsonObject o = task(t, "filetype,video_img,title,description");
                        put(o, "id", s(a, "id"), "img", first(t), "status", view(a));
                        l.add(o);
                    }
                }
                return obj("list", page(l, null));
            }
            case "/api/task/userTaskDetail": {
                JsonObject a = mineGet("accepts", p("id"), "记录不存在"), t = get("tasks", s(a, "task_id"), "任务不存在");
                JsonObject o = task(t, "type,filetype,img,video,video_img,title,description,address,latitude,longitude,price,end_time,phone");
                put(o, "id", s(a, "id"), "status", view(a), "star", s(a, "star"));
                return o;
            }
            case "/api/task/sendCheck": {
                JsonObject a = mineGet("accepts", p("id"), "记录不存在");
                if (!s(a, "status").equals("1")) throw no("当前状态不能发起验收");
                put(a, "status", "3", "description", need("description", "请输入内容"));
                a.add("img", imgs(p("img")));
                find("tasks", s(a, "task_id")).addProperty("status", "2");
                return null;
            }
            case "/api/task/quit": {
                JsonObject a = mineGet("accepts", p("id"), "记录不存在");
                if (!s(a, "status").matches("[01]")) throw no("当前状态不能放弃");
                put(a, "status", "2", "fail_type", "2", "reason", p("reason"));
                return null;
            }
            // monsters
            case "/api/monster/war": {
                double[] ne = lngLat(p("northeast")), sw = lngLat(p("southwest"));
                JsonArray l = new JsonArray();
                for (JsonObject w : all("wild")) {
                    double lng = d(s(w, "longitude")), lat = d(s(w, "latitude"));
                    if (s(w, "paid").equals("0") || ne != null && sw != null && (lng < Math.min(ne[0], sw[0]) || lng > Math.max(ne[0], sw[0])
                            || lat < Math.min(ne[1], sw[1]) || lat > Math.max(ne[1], sw[1]))) {
                        continue;
                    }
                    boolean own = s(w, "uid").equals(id()), far = !own && far(w);
                    JsonObject o = pick(w, "id,type,img1,latitude,longitude");
                    put(o, "fight", own || far ? "0" : "1", "fight_reason", own ? "1" : far ? "2" : "0");
                    l.add(o);
                }
                return obj("count", String.valueOf(l.size()), "advert", db.get("advert"), "monster", l);
            }
            case "/api/monster/horn":
                return obj("horn", col("horn"));
            case "/api/monster/publishDetail": {
                JsonObject w = get("wild", p("id"), "怪物不存在");
                return obj("detail", pick(w, "back,headimg,hp,name,nickname,description,title,img1,img2,img4,img5"),
                        "contract", pick(contract(), "hp,name,img1,img2,img4,img5"), "itemList", list(w, "items"));
            }
            case "/api/monster/fight": {
                JsonObject w = get("wild", p("id"), "怪物不存在"), c = contract();
                if (s(w, "uid").equals(id())) throw no("不能攻击自己怪物");
                if (far(w)) throw no("距离太远，不可攻击");
                JsonArray drops = new JsonArray();
                boolean win = d(s(c, "hp")) >= d(s(w, "hp"));
                if (win) {
                    for (JsonElement e : list(w, "items")) {
                        drops.add(reward(e.getAsJsonObject()));
                    }
                    JsonObject red = w.has("red") ? w.getAsJsonObject("red") : null;
                    if (red != null && num(s(red, "num"), 0) > 0) {
                        red.addProperty("num", String.valueOf(num(s(red, "num"), 0) - 1));
                        drops.add(reward(obj("title", s(red, "title"), "description", s(red, "description"), "img", url() + "/res/red.png")));
                    }
                    int left = num(s(w, "num"), 1) - 1;
                    if (left > 0) w.addProperty("num", String.valueOf(left));
                    else remove("wild", s(w, "id"), s(w, "uid"));
                }
                return obj("result", win ? "1" : "0", "list", drops);
            }
            case "/api/monster/contract":
                return contract();
            case "/api/monster/skinList": {
                TreeMap<String, JsonArray> g = new TreeMap<>();
                for (JsonObject k : all("skins")) {
                    JsonObject o = pick(k, "id,img1");
                    o.addProperty("is_choose", s(k, "id").equals(s(me, "skin")) ? 1 : 0);
                    group(g, s(k, "level")).add(o);
                }
                return obj("list", levels(g));
            }
            case "/api/monster/setSkin": {
                JsonObject k = get("skins", p("id"), "皮肤不存在"), c = contract();
                me.addProperty("skin", s(k, "id"));
                for (String f : "img1,img2,img4,img5".split(",")) {
                    c.addProperty(f, s(k, f));
                }
                return null;
            }
            case "/api/monster/contractItemList":
                contract();
                return obj("list", list(me, "contract_items"));
            case "/api/monster/contractItemDetail": {
                contract();
                List<JsonObject> reds = mine("reds");
                return obj("item", list(me, "contract_items"), "red", reds.isEmpty() ? new JsonObject() : reds.get(reds.size() - 1));
            }
            case "/api/monster/contractItemSave": {
                contract();
                me.add("contract_items", items("item_id"));
                if (d(p("red_price")) > 0 && mine("reds").isEmpty()) {
                    JsonObject r = add("reds", obj("price", p("red_price"), "num", p("red_num"), "title", p("red_title"),
                            "rate", p("red_rate"), "description", p("red_description"), "paid", "0"));
                    return obj("order_no", order("reds", r, d(p("red_price")) * num(p("red_num"), 0), 1));
                }
                return null;
            }
            case "/api/monster/itemList":
                return page(mine("items"), "id,title,description,img,num");
            case "/api/monster/itemInfo":
                return pick(mineGet("items", p("id"), "物品不存在"), "id,num,title,description,img");
            case "/api/monster/sendItem":
            case "/api/monster/updateItem": {
                JsonObject i = path.endsWith("sendItem") ? new JsonObject() : mineGet("items", p("id"), "物品不存在");
                if (path.endsWith("sendItem")) {
                    if (num(need("num", "请输入数量"), 0) < 1) throw no("请输入数量");
                    need("title", "请输入标题");
                    need("description", "请输入描述");
                    need("img", "请添加图片");
                    add("items", i);
                }
                copy(i, "title,num,description");
                if (!p("img").isEmpty()) i.addProperty("img", abs(p("img")));
                return obj("id", s(i, "id"));
            }
            case "/api/monster/delItem":
                remove("items", p("id"));
                return null;
            case "/api/monster/saveInfo": {
                JsonObject c = contract();
                String name = need("name", "请输入怪物昵称");
                if (!name.equals(s(c, "name"))) c.addProperty("old_name", s(c, "name"));
                put(c, "name", name, "description", need("description", "请输入怪物简介"));
                if (!p("back").isEmpty()) c.addProperty("backimg", abs(p("back")));
                return null;
            }
            case "/api/monster/index": {
                JsonArray items = page(mine("items"), "id,title,description,img,num");
                for (JsonElement e : items) {
                    put(e.getAsJsonObject(), "time", "", "dll", "");
                }
                return obj("monster", page(mine("mymonsters"), "id,name,description,range,bag,img1,num"), "item", items);
            }
            case "/api/monster/monsterList": {
                TreeMap<String, JsonArray> g = new TreeMap<>();
                for (JsonObject m : mine("mymonsters")) {
                    group(g, s(m, "level")).add(pick(m, "id,name,bag,num,hp,img1"));
                }
                return levels(g);
            }
            case "/api/monster/publish": {
                JsonObject m = mineGet("mymonsters", p("id"), "请选择怪物");
                int n = num(p("num"), 0), have = num(s(m, "num"), 0);
                if (n < 1) throw no("请输入数量");
                if (n > have) throw no("怪物数量不足");
                need("latitude", "请选择中心点");
                JsonArray items = items("id");
                if (items.size() > num(s(m, "bag"), 0)) throw no("超出该怪物物品栏上限");
                JsonObject w = pick(m, "hp,img1,img2,img4,img5");
                copy(w, "longitude,latitude,range,address,description,title");
                put(w, "name", p("name").isEmpty() ? s(m, "name") : p("name"), "back", abs(p("back")), "type", "2",
                        "nickname", s(me, "nickname"), "headimg", s(me, "headimg"), "num", String.valueOf(n), "items", items);
                if (d(p("red_price")) > 0) {
                    put(w, "paid", "0", "red", obj("price", p("red_price"), "num", p("red_num"), "title", p("red_title"),
                            "rate", p("red_rate"), "description", p("red_description")));
                }
                add("wild", w);
                m.addProperty("num", String.valueOf(have - n));
                if (have == n) remove("mymonsters", s(m, "id"));
                return d(p("red_price")) > 0 ? obj("order_no", order("wild", w, d(p("red_price")) * num(p("red_num"), 0), 1)) : null;
            }
            case "/api/monster/publishMonsterList":
                return page(rev(mine("wild")), "id,num,create_at,address,img1");
            case "/api/monster/delPublishMonster":
                if (remove("wild", p("id")) == 0) throw no("记录不存在");
                return null;
            case "/api/monster/monsterStore": {
                TreeMap<String, JsonArray> g = new TreeMap<>();
                for (JsonObject m : all("store")) {
                    group(g, s(m, "level")).add(pick(m, "id,name,bag,price,img1"));
                }
                return obj("banner", db.get("store_banner"), "monster", levels(g));
            }
            case "/api/monster/monsterStoreDetail":
            case "/api/monster/monsterDetail":
                return pick(get("store", p("id"), "怪物不存在"), "id,img1,name,price,description,hp,range,bag,stock,sell");
            case "/api/monster/monsterOrder": {
                JsonObject m = get("store", p("id"), "怪物不存在");
                int n = num(p("num"), 1);
                if (n < 1) throw no("请选择数量");
                if (num(s(m, "stock"), 0) < n) throw no("库存不足");
                return obj("order_no", order("store", m, d(s(m, "price")) * n, n));
            }
            // payment
            case "/api/pay/aliPay":
                return new JsonPrimitive(alipay(payOrder()));
            case "/api/pay/rechargeOrder": {
                if (d(p("price")) <= 0) throw no("请输入正确的充值金额");
                String no = order("recharge", null, d(p("price")), 1);
                return new JsonPrimitive(alipay(find("payorders", no)));
            }
            case "/api/pay/wallet": {
                JsonObject o = payOrder();
                double wallet = d(s(me, "wallet")), price = d(s(o, "price"));
                if (s(o, "col").equals("recharge")) throw no("充值订单不能用余额支付");
                if (wallet < price) throw no("余额不足");
                me.addProperty("wallet", money(wallet - price));
                o.addProperty("paid", "1");
                JsonObject r = find(s(o, "col"), s(o, "ref"));
                if (s(o, "col").equals("store")) {
                    buy(r, num(s(o, "num"), 1));
                } else if (r != null) {
                    r.addProperty("paid", "1");
                }
                return null;
            }
            // user
            case "/api/user/index": {
                JsonObject o = me.deepCopy();
                o.remove("password");
                JsonObject c = me.getAsJsonObject("contract");
                put(o, "monster", s(c, "img1"), "android_no", s(db.getAsJsonObject("version"), "android_no"), "new_message", String.valueOf(unread()));
                return o;
            }
            case "/api/user/wallet":
                return obj("wallet", s(me, "wallet"), "least", s(db, "least"));
            case "/api/user/withdraw": {
                double price = d(p("price")), wallet = d(s(me, "wallet"));
                if (price <= 0) throw no("请输入提现金额");
                need("account", "请输入账号");
                if (!p("account").equals(p("reaccount"))) throw no("两次输入账号不一致");
                if (wallet < d(s(db, "least"))) throw no("余额满" + s(db, "least") + "元可提现");
                if (price > wallet) throw no("余额不足");
                me.addProperty("wallet", money(wallet - price));
                add("withdraws", obj("price", money(price), "account", p("account"), "type", p("type")));
                return null;
            }
            case "/api/user/messageList":
                return obj("list", page(rev(mine("messages")), "id,title,create_at,is_read,content,link,type"));
            case "/api/user/delMessage":
                if (remove("messages", p("id")) == 0) throw no("消息不存在");
                return null;
            case "/api/user/updateHeadimg": {
                JsonArray files = uploads();
                if (files.size() == 0) throw no("请选择图片");
                me.addProperty("headimg", s(files.get(0).getAsJsonObject(), "url"));
                return null;
            }
            case "/api/user/updateUserInfo":
                copy(me, "nickname,sex,birthday");
                return null;
            case "/api/user/identity":
                put(me, "id_face", abs(need("face", "请上传正面")), "id_back", abs(need("back", "请上传反面")), "is_real", "1");
                return null;
            case "/api/user/defaultHome":
                if (!p("home").matches("[012]")) throw no("请选择首页");
                me.addProperty("home", p("home"));
                return null;
            case "/api/user/rewardList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : rev(mine("rewards"))) {
                    if (s(r, "status").equals(p("type").equals("2") ? "1" : "0")) l.add(r);
                }
                return obj("list", page(l, "id,title,img,description,create_at,end_time,status"));
            }
            case "/api/user/writeOff": {
                JsonObject r = mineGet("rewards", p("id"), "奖励不存在");
                if (s(r, "status").equals("1")) throw no("该奖励已核销");
                r.addProperty("status", "1");
                return null;
            }
            case "/api/user/delReward":
                if (remove("rewards", p("ids").isEmpty() ? p("id") : p("ids")) == 0) throw no("请选择要删除的奖励");
                return null;
            // points mall and its orders
            case "/api/integral/index":
                return db.get("integral");
            case "/api/integral/hotWord":
                return db.get("hotwords");
            case "/api/integral/goodsList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject g : all("goods")) {
                    if (p("type").matches("0?|" + Pattern.quote(s(g, "category"))) && s(g, "title").contains(p("title"))) l.add(g);
                }
                return obj("list", page(l, "id,title,img,integral,price,num,sell,description"));
            }
            case "/api/integral/goodsDetail":
                return get("goods", p("id"), "商品不存在");
            case "/api/integral/newOrder": {
                JsonObject g = get("goods", p("id"), "商品不存在");
                int n = Math.max(1, num(p("num"), 1)), stock = num(s(g, "num"), 0);
                double cost = d(s(g, "integral")) * n, have = d(s(me, "integral"));
                if (n > stock) throw no("库存不足");
                if (cost > have) throw no("积分不足");
                me.addProperty("integral", String.valueOf((long) (have - cost)));
                g.addProperty("num", String.valueOf(stock - n));
                JsonObject o = add("orders", obj("img", s(g, "img"), "order_no", "J" + System.currentTimeMillis(), "status", "1",
                        "title", s(g, "title"), "integral", s(g, "integral"), "num", String.valueOf(n), "name", p("name"),
                        "phone", p("phone"), "address", p("address"), "express_code", ""));
                return obj("id", s(o, "id"), "order_no", s(o, "order_no"));
            }
            case "/api/integral/orderList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : rev(mine("orders"))) {
                    if (p("state").isEmpty() || p("state").equals(s(o, "status"))) l.add(o);
                }
                return obj("list", page(l, "id,img,order_no,status,title,integral,num"));
            }
            case "/api/integral/orderDetail":
                return pick(mineGet("orders", p("id"), "订单不存在"), "id,img,order_no,status,title,integral,num,name,phone,address,express_code");
            case "/api/integral/confirm": {
                JsonObject o = mineGet("orders", p("id"), "订单不存在");
                if (!s(o, "status").equals("2")) throw no("该订单不能确认收货");
                o.addProperty("status", "3");
                return null;
            }
            case "/api/common/upload": {
                JsonArray files = uploads();
                if (files.size() == 0) throw no("请选择文件");
                return p("is_multi").equals("1") ? files : files.get(0);
            }
            default:
                throw no("接口不存在：" + path);
        }
    }

    // ---- records ----

    private JsonObject login(JsonObject u) {
        return obj("token", s(u, "token"), "home", s(u, "home"), "is_perfect", s(u, "is_perfect"), "user_info",
                obj("id", s(u, "id"), "nickname", s(u, "nickname"), "headimg", s(u, "headimg"), "phone", s(u, "phone"),
                        "token", s(u, "token"), "pay_password", s(u, "pay_password")));
    }

    private JsonObject user(String phone) {
        for (JsonObject u : all("users")) {
            if (s(u, "phone").equals(phone)) return u;
        }
        return null;
    }

    private JsonObject sms() {
        if (!db.has("sms")) db.add("sms", new JsonObject());
        return db.getAsJsonObject("sms");
    }

    private String phone() {
        if (!p("phone").matches("1\\d{10}")) throw no("请输入正确的手机号");
        return p("phone");
    }

    private String password() {
        if (p("password").length() < 6) throw no("密码不能少于6位");
        return p("password");
    }

    private void checkCode(String phone) {
        if (p("code").isEmpty() || !p("code").equals(s(sms(), phone))) throw no("验证码错误");
    }

    private JsonObject contract() {
        if (!me.has("contract")) throw new No(10031, "请先完善个人信息");
        return me.getAsJsonObject("contract");
    }

    private int unread() {
        int n = 0;
        for (JsonObject m : mine("messages")) {
            n += s(m, "is_read").equals("0") ? 1 : 0;
        }
        return n;
    }

    /** A task shaped for the app: the keys asked for, plus publisher, type label, finishers, num taken / total. */
    private JsonObject task(JsonObject t, String keys) {
        JsonObject o = pick(t, keys), u = find("users", s(t, "uid"));
        String type = s(t, "type");
        put(o, "headimg", s(u, "headimg"), "nickname", s(u, "nickname"), "typeMsg", type.equals("1") ? "企业服务" : type.equals("3") ? "多人任务" : "个人任务");
        JsonArray g = new JsonArray();
        int n = 0;
        for (JsonObject a : takers(t)) {
            n += s(a, "status").equals("2") ? 0 : 1;
            if (s(a, "status").matches("[45]")) g.add(taker(a, "id"));
        }
        put(o, "group", g, "num", String.valueOf(n), "total", s(t, "total"));
        return o;
    }

    private List<JsonObject> takers(JsonObject t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : all("accepts")) {
            if (s(a, "task_id").equals(s(t, "id"))) l.add(a);
        }
        return l;
    }

    private JsonObject taker(JsonObject a, String keys) {
        JsonObject o = pick(a, keys), u = find("users", s(a, "uid"));
        put(o, "headimg", s(u, "headimg"), "nickname", s(u, "nickname"));
        return o;
    }

    /** The acceptance record p(id) of a task I published, which must be in the given status. */
    private JsonObject takerOfMine(String status, String msg) {
        JsonObject a = get("accepts", p("id"), "记录不存在"), t = find("tasks", s(a, "task_id"));
        if (t == null || !s(t, "uid").equals(id())) throw no("无权操作");
        if (!s(a, "status").equals(status)) throw no(msg);
        return a;
    }

    /** The taker's view of an acceptance status: a failure ("2") reads "6". */
    private static String view(JsonObject a) {
        return s(a, "status").equals("2") ? "6" : s(a, "status");
    }

    private static String first(JsonObject t) {
        JsonArray img = list(t, "img");
        return s(t, "filetype").equals("2") ? s(t, "video_img") : img.size() > 0 ? img.get(0).getAsString() : "";
    }

    /** Whether a status belongs to the tab p(state) (1-based); an empty group means every status. */
    private boolean inState(String status, String... groups) {
        int i = num(p("state"), 1) - 1;
        return i < 0 || i >= groups.length || groups[i].isEmpty() || !status.isEmpty() && groups[i].contains(status);
    }

    private String services() {
        List<String> names = new ArrayList<>();
        for (JsonObject s : all("services")) {
            for (JsonElement e : list(s, "sub")) {
                if (Arrays.asList(p("service_id").split(",")).contains(s(e.getAsJsonObject(), "id"))) names.add(s(e.getAsJsonObject(), "title"));
            }
        }
        return names.isEmpty() ? "企业服务" : String.join("、", names);
    }

    /** The item[i] = id|end_time|rate fields as item records (idKey names the id). */
    private JsonArray items(String idKey) {
        JsonArray l = new JsonArray();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("item[")) {
                String[] v = e.getValue().split("\\|", -1);
                JsonObject o = pick(get("items", v[0], "物品不存在"), "title,description,img");
                put(o, idKey, v[0], "end_time", v.length > 1 ? v[1] : "", "rate", v.length > 2 ? v[2] : "");
                l.add(o);
            }
        }
        return l;
    }

    private JsonObject reward(JsonObject item) {
        add("rewards", obj("title", s(item, "title"), "img", s(item, "img"), "description", s(item, "description"),
                "end_time", s(item, "end_time"), "status", "0"));
        return pick(item, "title,img");
    }

    private boolean far(JsonObject w) {
        if (p("latitude").isEmpty()) return false;
        double dLat = d(p("latitude")) - d(s(w, "latitude"));
        double dLng = (d(p("longitude")) - d(s(w, "longitude"))) * Math.cos(Math.toRadians(d(s(w, "latitude"))));
        return 111.2 * Math.sqrt(dLat * dLat + dLng * dLng) > Math.max(1, d(s(w, "range")));
    }

    private static double[] lngLat(String s) {
        String[] v = s.split(",");
        return v.length == 2 ? new double[]{d(v[0]), d(v[1])} : null;
    }

    private String order(String col, JsonObject ref, double price, int n) {
        String no = "W" + System.currentTimeMillis() + (seq + 1);
        add("payorders", obj("order_no", no, "col", col, "ref", s(ref, "id"), "price", money(price), "num", String.valueOf(n), "paid", "0"));
        return no;
    }

    private JsonObject payOrder() {
        for (JsonObject o : mine("payorders")) {
            if (s(o, "order_no").equals(p("order_no"))) {
                if (s(o, "paid").equals("1")) throw no("订单已支付");
                return o;
            }
        }
        throw no("订单不存在");
    }

    private static String alipay(JsonObject o) {
        return "app_id=wec&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + s(o, "order_no") + "&total_amount=" + s(o, "price");
    }

    /** A paid store order: the monsters go into my bag. */
    private void buy(JsonObject m, int n) {
        put(m, "stock", num(s(m, "stock"), 0) - n, "sell", num(s(m, "sell"), 0) + n);
        for (JsonObject b : mine("mymonsters")) {
            if (s(b, "store_id").equals(s(m, "id"))) {
                b.addProperty("num", String.valueOf(num(s(b, "num"), 0) + n));
                return;
            }
        }
        JsonObject b = pick(m, "level,name,bag,hp,range,description,img1,img2,img4,img5");
        put(b, "store_id", s(m, "id"), "num", String.valueOf(n));
        add("mymonsters", b);
    }

    private JsonArray uploads() {
        List<String> keys = new ArrayList<>();
        for (String k : p.keySet()) {
            if (k.startsWith("file:")) keys.add(k);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        JsonArray l = new JsonArray();
        for (String k : keys) {
            String name = p.get(k), path = "/uploads/u" + (++seq) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
            l.add(obj("path", path, "url", url() + path));
        }
        return l;
    }

    // ---- generic helpers over the named collections ----

    private JsonArray col(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : col(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private List<JsonObject> mine(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (s(o, "uid").equals(id())) l.add(o);
        }
        return l;
    }

    private JsonObject find(String name, String id) {
        for (JsonObject o : all(name)) {
            if (!id.isEmpty() && (id.equals(s(o, "id")) || id.equals(s(o, "order_no")))) return o;
        }
        return null;
    }

    private JsonObject get(String name, String id, String msg) {
        JsonObject o = id.isEmpty() ? null : find(name, id);
        if (o == null) throw no(msg);
        return o;
    }

    private JsonObject mineGet(String name, String id, String msg) {
        JsonObject o = get(name, id, msg);
        if (!s(o, "uid").equals(id())) throw no(msg);
        return o;
    }

    /** Adds a record with a new id, my uid and the time. */
    private JsonObject add(String name, JsonObject o) {
        put(o, "id", String.valueOf(++seq), "create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (me != null) o.addProperty("uid", id());
        col(name).add(o);
        return o;
    }

    /** Removes my records whose id is in the comma-separated list; returns how many. */
    private int remove(String name, String ids) {
        return remove(name, ids, id());
    }

    private int remove(String name, String ids, String uid) {
        List<String> l = Arrays.asList(ids.split(","));
        JsonArray a = col(name);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject o = a.get(i).getAsJsonObject();
            if (l.contains(s(o, "id")) && s(o, "uid").equals(uid)) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** Page p(page) (1-based, 10 a page) when is_page=1, else all; each record cut to keys when given. */
    private JsonArray page(List<JsonObject> l, String keys) {
        int from = 0, to = l.size();
        if (p("is_page").equals("1")) {
            from = Math.min(l.size(), (Math.max(1, num(p("page"), 1)) - 1) * 10);
            to = Math.min(l.size(), from + 10);
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : l.subList(from, to)) {
            a.add(keys == null ? o : pick(o, keys));
        }
        return a;
    }

    private static JsonArray group(TreeMap<String, JsonArray> g, String level) {
        if (!g.containsKey(level)) g.put(level, new JsonArray());
        return g.get(level);
    }

    private static JsonArray levels(TreeMap<String, JsonArray> g) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : g.entrySet()) {
            a.add(obj("level", e.getKey(), "list", e.getValue()));
        }
        return a;
    }

    private static <T> List<T> rev(List<T> l) {
        Collections.reverse(l);
        return l;
    }

    /** Copies the given keys of the request into o, where the request has them. */
    private void copy(JsonObject o, String keys) {
        for (String k : keys.split(",")) {
            if (p.containsKey(k)) o.addProperty(k, p(k));
        }
    }

    /** A copy of the given keys of o; a missing key becomes "". */
    private static JsonObject pick(JsonObject o, String keys) {
        JsonObject r = new JsonObject();
        for (String k : keys.split(",")) {
            r.add(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).deepCopy() : new JsonPrimitive(""));
        }
        return r;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String id() {
        return s(me, "id");
    }

    private String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private String need(String k, String msg) {
        if (p(k).isEmpty()) throw no(msg);
        return p(k);
    }

    private String abs(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    private JsonArray imgs(String paths) {
        JsonArray a = new JsonArray();
        for (String s : paths.split("\\|")) {
            if (!s.trim().isEmpty()) a.add(abs(s.trim()));
        }
        return a;
    }

    private static int num(String s, int def) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double d(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static No no(String msg) {
        return new No(0, msg);
    }
}
