// Stands in for the shop server the app talks to (its API under /cim-server/api/ and at the root) and for
// the SMS gateway it sends codes through: a plain JDK HTTP server on 127.0.0.1, state kept in memory,
// seeded from seed.txt. Run alone: java -cp target/classes shopserver.ShopServer [port]
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    static final int PAGE = 10;
    static final String PREFIX = "/cim-server/api";
    static final String WX_APP_ID = "YOUR_WX_APP_ID", WX_PARTNER_ID = "1900000109", ALI_APP_ID = "2019000000000001";
    static final Pattern RULES = Pattern.compile("/show/cycle/cycle_id/(\\d+)/shop_id/(\\d+)\\.html");

    static class User {
        int id, money, shop, sex, age;
        String mobile, password, nick, icon = "", token = "", sid = "";
        List<Card> cards = new ArrayList<>(), addresses = new ArrayList<>();
    }
    static class Card { int id; String name, second, third; }
    static class Goods { int id, price, type; String title, pic; }
    static class Device { int id, type, ok; boolean vip; String name, number, sign; Goods[] slots; }
    static class Ranking { int id, shop; String title, rule; }
    static class Entry { Ranking ranking; User user; int score; }
    static class Prize { Ranking ranking; String name, pic; User winner; boolean shown; }
    static class Order {
        int id, type, money, subsidy, ok; long time; boolean paid;
        User user; Goods goods; String num = "1", shop = "", tradeNo;
    }
    static class Req {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String sid, newSid;
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int num(String k, int def) { try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; } }
    }
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }
    static class Res {
        final String msg; final Object data;
        Res(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    private final List<User> users = new ArrayList<>();
    private final Map<Integer, String> shops = new HashMap<>();
    private final List<Ranking> rankings = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();
    private final List<Prize> prizes = new ArrayList<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;
    private HttpServer server;
    private ExecutorService executor;

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.load();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public synchronized String smsCode(String phone) { return codes.get(phone); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in at " + s.url() + " (app: HOST_URL " + s.url() + "cim-server/api/, HOST_API " + s.url() + ")");
    }

    // ---- seed ----

    private void load() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.txt");
        if (in == null) in = new FileInputStream("stubs/shopserver/seed.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\|");
                Map<String, String> f = new HashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                seed(parts[0], f);
            }
        }
    }

    private void seed(String kind, Map<String, String> f) {
        switch (kind) {
            case "user": {
                User u = new User();
                u.id = users.size() + 1; u.mobile = f.get("mobile"); u.password = f.get("password"); u.nick = f.get("nick");
                u.money = Integer.parseInt(f.get("money")); u.shop = Integer.parseInt(f.get("shop"));
                u.sex = Integer.parseInt(f.get("sex")); u.age = Integer.parseInt(f.get("age"));
                users.add(u);
                break;
            }
            case "shop": shops.put(Integer.parseInt(f.get("id")), f.get("title")); break;
            case "ranking": {
                Ranking c = new Ranking();
                c.id = Integer.parseInt(f.get("id")); c.title = f.get("title"); c.shop = Integer.parseInt(f.get("shop")); c.rule = f.get("rule");
                rankings.add(c);
                break;
            }
            case "entry": {
                Entry e = new Entry();
                e.ranking = ranking(Integer.parseInt(f.get("ranking"))); e.user = byMobile(f.get("user")); e.score = Integer.parseInt(f.get("score"));
                entries.add(e);
                break;
            }
            case "prize": {
                Prize p = new Prize();
                p.ranking = ranking(Integer.parseInt(f.get("ranking"))); p.name = f.get("name"); p.pic = f.get("pic"); p.winner = byMobile(f.get("winner"));
                prizes.add(p);
                break;
            }
            case "goods": {
                Goods g = new Goods();
                g.id = Integer.parseInt(f.get("id")); g.title = f.get("title"); g.price = Integer.parseInt(f.get("price"));
                g.pic = f.get("pic"); g.type = Integer.parseInt(f.get("type"));
                goods.put(g.id, g);
                break;
            }
            case "device": {
                Device d = new Device();
                d.id = Integer.parseInt(f.get("id")); d.name = f.get("name"); d.number = f.get("number"); d.sign = f.get("sign");
                d.type = Integer.parseInt(f.get("type")); d.ok = Integer.parseInt(f.get("ok")); d.vip = "1".equals(f.get("vip"));
                String[] ids = f.get("slots").split(",");
                d.slots = new Goods[ids.length];
                for (int i = 0; i < ids.length; i++) d.slots[i] = goods.get(Integer.parseInt(ids[i].trim()));
                devices.add(d);
                break;
            }
            case "address": addCard(byMobile(f.get("user")).addresses, f.get("name"), f.get("tel"), f.get("text")); break;
            case "card": addCard(byMobile(f.get("user")).cards, f.get("bank"), f.get("name"), f.get("num")); break;
            case "purchase": {
                Order o = newOrder(byMobile(f.get("user")), 0, Integer.parseInt(f.get("money")));
                o.goods = goods.get(Integer.parseInt(f.get("goods"))); o.subsidy = Integer.parseInt(f.get("subsidy"));
                o.num = f.get("num"); o.shop = shops.get(Integer.parseInt(f.get("shop"))); o.paid = true;
                try {
                    o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(f.get("time")).getTime() / 1000;
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException("seed time " + f.get("time"));
                }
                break;
            }
            default: throw new IllegalArgumentException("seed kind " + kind);
        }
    }

    private Card addCard(List<Card> list, String name, String second, String third) {
        Card c = new Card();
        c.id = nextId++; c.name = name; c.second = second; c.third = third;
        list.add(c);
        return c;
    }

    private Order newOrder(User u, int type, int money) {
        Order o = new Order();
        o.id = nextId++; o.user = u; o.type = type; o.money = money; o.time = System.currentTimeMillis() / 1000;
        orders.add(o);
        return o;
    }

    private User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private Ranking ranking(int id) {
        for (Ranking c : rankings) if (c.id == id) return c;
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString(); // not getPath(): "//Extract/..." would parse as a host
            String path = (raw.indexOf('?') < 0 ? raw : raw.substring(0, raw.indexOf('?'))).replaceAll("/+", "/");
            boolean prefixed = path.equals(PREFIX) || path.startsWith(PREFIX + "/");
            String p = prefixed ? path.substring(PREFIX.length()) : path;
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            if (p.isEmpty()) p = "/";
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, p);
                return;
            }
            Req r = parse(ex);
            StringBuilder sb = new StringBuilder();
            try {
                Res res;
                synchronized (this) {
                    res = route(prefixed && p.equals("/") ? "/cards" : p, r);
                }
                json(sb, map("ok", 1, "code", 1, "msg", res.msg, "data", res.data));
            } catch (Fail f) {
                json(sb, map("ok", 0, "code", f.code, "msg", f.getMessage(), "data", null));
            }
            if (r.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "SID=" + r.newSid + "; Path=/");
            send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private void get(HttpExchange ex, String p) throws IOException {
        byte[] img;
        String html = null;
        synchronized (this) {
            img = uploads.get(p);
            Matcher m = RULES.matcher(p);
            if (img == null && m.matches()) {
                Ranking c = pickRanking(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                if (c != null) html = rulesPage(c);
            }
        }
        // the seeded pictures: placeholder files beside this class, their content type by the file's kind
        String kind = URLConnection.guessContentTypeFromName(p);
        InputStream pic = img == null && kind != null && kind.startsWith("image/") ? ShopServer.class.getResourceAsStream("/shopserver" + p) : null;
        if (pic != null) try (InputStream in = pic) { send(ex, 200, kind, readAll(in)); }
        else if (img != null) send(ex, 200, "image/jpeg", img);
        else if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private String rulesPage(Ranking c) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>参赛说明</title></head><body>");
        sb.append("<h3>").append(html(c.title)).append("</h3><p>店铺：").append(html(shops.get(c.shop))).append("</p><p>")
                .append(html(c.rule)).append("</p><ul>");
        for (Prize p : prizes) if (p.ranking == c) sb.append("<li>奖品：").append(html(p.name)).append("</li>");
        return sb.append("</ul></body></html>").toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                c = c.trim();
                if (c.startsWith("SID=")) r.sid = c.substring(4);
            }
        }
        String raw = ex.getRequestURI().toString();
        if (raw.indexOf('?') >= 0) form(raw.substring(raw.indexOf('?') + 1), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Req r) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (FILE.matcher(head).find()) r.files.put(name.group(1), data);
                else r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void json(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object x : (Collection<?>) o) {
                sb.append(sep);
                json(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    // ---- the calls ----

    private static Fail fail(String msg) { return new Fail(0, msg); }

    private User user(Req r) {
        User u = r.sid == null ? null : sessions.get(r.sid);
        if (u == null) throw fail("请先登录");
        if (!r.sid.equals(u.sid)) throw new Fail(-444, "帐号已在其他地方登录");
        return u;
    }

    private void startSession(User u, Req r) {
        u.token = hex(16);
        u.sid = hex(16);
        sessions.put(u.sid, u);
        r.newSid = u.sid;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Res route(String p, Req r) throws IOException {
        switch (p) {
            case "/account/send_code": {
                String phone = r.get("phone");
                if (!phone.matches("1\\d{10}")) throw fail("手机号格式错误");
                boolean edit = "edit".equals(r.get("type"));
                if (edit && byMobile(phone) == null) throw fail("该手机号未注册");
                if (!edit && byMobile(phone) != null) throw fail("该手机号已注册");
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                verified.remove(phone);
                // The code only goes to standard output and to smsCode(); no text message is sent.
                System.out.println("SMS to " + phone + ": " + code);
                return new Res("发送成功", "验证码已发送");
            }
            case "/account/verify_code": {
                String phone = r.get("phone"), code = codes.get(phone);
                if (code == null || !code.equals(r.get("code"))) throw fail("验证码错误");
                verified.add(phone);
                return new Res("验证成功", code);
            }
            case "/account/reg_do": {
                String mobile = r.get("mobile");
                if (!verified.contains(mobile)) throw fail("请先验证手机号");
                if (byMobile(mobile) != null) throw fail("该手机号已注册");
                if (r.get("password").isEmpty()) throw fail("密码不能为空");
                verified.remove(mobile);
                User u = new User();
                u.id = users.size() + 1; u.mobile = mobile; u.password = r.get("password");
                u.nick = "用户" + mobile.substring(mobile.length() - 4);
                users.add(u);
                startSession(u, r);
                return new Res("注册成功", userJson(u));
            }
            case "/account/password_do": {
                String mobile = r.get("mobile");
                User u = byMobile(mobile);
                if (u == null || !verified.contains(mobile)) throw fail("请先验证手机号");
                if (r.get("password").isEmpty()) throw fail("密码不能为空");
                verified.remove(mobile);
                u.password = r.get("password");
                return new Res("密码修改成功", "密码已修改，请重新登录");
            }
            case "/account/login_do": {
                User u = byMobile(r.get("mobile"));
                if (u == null || !u.password.equals(r.get("password"))) throw fail("手机号或密码错误");
                startSession(u, r);
                return new Res("登录成功", userJson(u));
            }
            case "/account/verify_": {
                User u = null;
                for (User x : users) if (x.id == r.num("uid", -1)) u = x;
                if (u == null) throw fail("用户不存在");
                if (u.token.isEmpty() || !u.token.equals(r.get("token"))) throw new Fail(-444, "帐号已在其他地方登录");
                r.newSid = u.sid;
                return new Res("验证成功", userJson(u));
            }
            case "/user/edit_nick": {
                User u = user(r);
                if (r.get("nick").isEmpty()) throw fail("昵称不能为空");
                u.nick = r.get("nick");
                return new Res("修改成功", u.nick);
            }
            case "/user/upload_icon": {
                User u = user(r);
                byte[] img = r.files.get("img");
                if (img == null || img.length == 0) throw fail("请选择图片");
                u.icon = "/upload/icon_" + u.id + "_" + (nextId++) + ".jpg";
                uploads.put(u.icon, img);
                return new Res("上传成功", u.icon);
            }
            case "/pay/wxPay": {
                Order o = recharge(r);
                Map<String, Object> pay = new TreeMap<>();
                pay.put("appid", WX_APP_ID);
                pay.put("partnerid", WX_PARTNER_ID);
                pay.put("prepayid", "wx" + o.id + hex(8));
                pay.put("package", "Sign=WXPay");
                pay.put("noncestr", hex(16));
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : pay.entrySet()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                // WeChat Pay's own signing appends &key= and the merchant key before taking the
                // MD5. This one hashes the sorted fields alone.
                pay.put("sign", md5(sb.toString()));
                return new Res(String.valueOf(o.id), pay);
            }
            case "/pay/aliYunPay": {
                Order o = recharge(r);
                StringBuilder biz = new StringBuilder();
                json(biz, map("out_trade_no", String.valueOf(o.id), "total_amount", String.format("%d.%02d", o.money / 100, o.money % 100), "subject", "钱包充值"));
                String info = "app_id=" + ALI_APP_ID + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay";
                // Alipay signs app pay order strings with RSA or RSA2 keys and lists sign_type
                // among the fields. This one appends a plain MD5 of the string instead.
                return new Res(String.valueOf(o.id), info + "&sign=" + md5(info));
            }
            case "/order/wxVerify":
                return paid(user(r), r.get("oid"), "wx");
            case "/order/orderVerify":
                if (r.get("trade_no").isEmpty()) throw fail("支付信息不完整");
                return paid(user(r), r.get("out_trade_no"), r.get("trade_no"));
            case "/order/list_do": {
                User u = user(r);
                List<Order> mine = new ArrayList<>();
                for (Order o : orders) if (o.user == u && o.paid) mine.add(o);
                mine.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
                List<Object> rows = new ArrayList<>();
                for (Order o : page(mine, r.num("page", 1), "没有更多记录了")) {
                    rows.add(map("o_id", o.id, "o_money", o.money, "o_subsidy", o.subsidy, "o_time", String.valueOf(o.time),
                            "o_goods_id", o.goods == null ? 0 : o.goods.id, "o_goods_name", o.goods == null ? (o.type == 1 ? "余额充值" : "提现") : o.goods.title,
                            "o_goods_img", o.goods == null ? "" : o.goods.pic, "o_type", o.type, "o_ok", o.ok, "o_num", o.num,
                            "g_type", o.goods == null ? 1 : o.goods.type, "s_title", o.shop));
                }
                return new Res("获取成功", rows);
            }
            case "/cards":
            case "/Extract/bank_list":
                return new Res("获取成功", cardsJson(user(r).cards));
            case "/":
                return new Res("获取成功", cardsJson(user(r).addresses));
            case "/Extract/index": {
                User u = user(r);
                int money = r.num("money", 0);
                String bank = r.get("bankName"), name = r.get("cardName"), num = r.get("cardNum");
                if (bank.isEmpty() || name.isEmpty() || num.isEmpty()) throw fail("请填写银行卡信息");
                if (money < 1) throw fail("请输入要提现的金额");
                if (money > u.money) throw fail("余额不足");
                boolean known = false;
                for (Card c : u.cards) known |= c.third.equals(num);
                if (!known) addCard(u.cards, bank, name, num);
                Order o = newOrder(u, -1, money);
                o.paid = true;
                o.shop = bank;
                u.money -= money;
                return new Res("提现申请已提交，等待处理", String.valueOf(money));
            }
            case "/cycle/list_all_do": {
                List<Object> rows = new ArrayList<>();
                for (Ranking c : rankings) rows.add(map("c_id", c.id, "c_title", c.title));
                if (rows.isEmpty()) throw fail("暂无排行");
                return new Res("获取成功", rows);
            }
            case "/cycle/integral_list_do": {
                Ranking c = pickRanking(r.num("cycle_id", 0), r.num("shop_id", 0));
                if (c == null) throw fail("排行不存在");
                List<Entry> list = new ArrayList<>();
                for (Entry e : entries) if (e.ranking == c) list.add(e);
                list.sort((a, b) -> a.score != b.score ? b.score - a.score : a.user.id - b.user.id);
                if ("1".equals(r.get("self"))) {
                    User u = user(r);
                    list.removeIf(e -> e.user != u);
                    if (list.isEmpty()) throw fail("你还没有参加该排行");
                } else {
                    list = page(list, r.num("page", 1), "没有更多了");
                }
                List<Object> rows = new ArrayList<>();
                for (Entry e : list) {
                    String pic = "";
                    for (Prize z : prizes) if (z.ranking == c && z.winner == e.user) pic = z.pic;
                    rows.add(map("u_nick", e.user.nick, "u_icon", e.user.icon, "ci_integral", e.score, "p_pic", pic));
                }
                return new Res("获取成功", rows);
            }
            case "/cycle/main_cycle_do": {
                User u = user(r);
                for (Prize z : prizes) {
                    if (z.winner == u && !z.shown) {
                        z.shown = true;
                        return new Res("恭喜获奖", map("p_name", z.name, "p_pic", z.pic, "p_cycle", z.ranking.id));
                    }
                }
                throw fail("暂无奖品");
            }
            case "/device/open_doo": {
                user(r);
                Device d = null;
                for (Device x : devices) if (x.sign.equals(r.get("sign"))) d = x;
                if (d == null) throw fail("设备不存在");
                if (d.ok != 1) throw fail("设备离线，请稍后再试");
                return new Res("开门成功", d.vip ? "vip" : "ok");
            }
            case "/shop/device_list": {
                List<Object> rows = new ArrayList<>();
                for (Device d : page(devices, r.num("page", 1), "没有更多设备了"))
                    rows.add(map("d_id", d.id, "d_name", d.name, "d_number", d.number, "d_sign", d.sign, "d_type", d.type, "d_ok", d.ok));
                return new Res("获取成功", rows);
            }
            case "/shop/device_goods_list": {
                Device d = device(r.get("deviceId"));
                List<Object> rows = new ArrayList<>();
                for (Goods g : d.slots) rows.add(goodsJson(g));
                return new Res("获取成功", rows);
            }
            case "/shop/search_goods_do": {
                String id = r.get("goodsId"), key = r.get("key");
                List<Goods> found = new ArrayList<>();
                for (Goods g : goods.values())
                    if (id.isEmpty() ? g.title.contains(key) : String.valueOf(g.id).equals(id)) found.add(g);
                List<Object> rows = new ArrayList<>();
                for (Goods g : page(found, r.num("page", 1), "没有更多商品了")) rows.add(goodsJson(g));
                return new Res("获取成功", rows);
            }
            case "/shop/goods_list": {
                Device d = device(r.get("deviceId"));
                Goods g = goods.get(r.num("goodsId", -1));
                int slot = r.num("deviceNum", -1);
                if (g == null) throw fail("商品不存在");
                if (slot < 0 || slot >= d.slots.length) throw fail("货道不存在");
                d.slots[slot] = g;
                return new Res("绑定成功", "已将" + g.title + "放入" + (slot + 1) + "号货道");
            }
            default:
                throw fail("接口不存在：" + p);
        }
    }

    private Order recharge(Req r) {
        User u = user(r);
        int money = r.num("money", 0);
        if (money < 1) throw fail("充值金额错误");
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(r.get("oid")) && o.user == u && o.type == 1 && !o.paid) {
                o.money = money;
                return o;
            }
        }
        return newOrder(u, 1, money);
    }

    private Res paid(User u, String oid, String tradeNo) {
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(oid) && o.user == u && o.type == 1 && !o.paid) {
                o.paid = true;
                o.ok = 1;
                o.tradeNo = tradeNo;
                o.time = System.currentTimeMillis() / 1000;
                u.money += o.money;
                return new Res("充值成功", String.valueOf(o.money));
            }
        }
        throw fail("订单不存在或已支付");
    }

    private Ranking pickRanking(int cycleId, int shopId) {
        for (Ranking c : rankings) if (cycleId > 0 ? c.id == cycleId : shopId <= 0 || c.shop == shopId) return c;
        return null;
    }

    private Device device(String number) {
        for (Device d : devices) if (d.number.equals(number)) return d;
        throw fail("设备不存在");
    }

    private static <T> List<T> page(List<T> all, int page, String endMsg) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        if (from >= all.size()) throw new Fail(-1, endMsg);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static Object goodsJson(Goods g) {
        return g == null ? null : map("g_id", g.id, "g_title", g.title, "g_price", g.price, "g_pic", g.pic, "g_type", g.type);
    }

    private static List<Object> cardsJson(List<Card> cards) {
        List<Object> rows = new ArrayList<>();
        for (Card c : cards) rows.add(map("b_id", c.id, "b_name", c.name, "b_card_name", c.second, "b_card_num", c.third));
        return rows;
    }

    private Map<String, Object> userJson(User u) {
        String address = u.addresses.isEmpty() ? "" : u.addresses.get(0).third;
        return map("u_id", u.id, "u_nick", u.nick, "u_mobile", u.mobile, "u_money", u.money, "u_icon", u.icon, "u_token", u.token,
                "u_sex", u.sex, "u_age", u.age, "u_email", "", "u_address", address, "u_name", u.nick, "u_text", "",
                "u_real_ok", 0, "u_real_name", "", "u_real_img", "", "u_shop_id", u.shop);
    }
}
