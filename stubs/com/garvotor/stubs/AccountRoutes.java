/*
 * Stand-in for the account server: sign-in (intf.php method=UserIntf.login), the captcha
 * (UserIntf.getCaptcha), registration (UserIntf.register) and the SDK's authorize call
 * (oauth2/authorize.json, known only by the login's session cookie). Routes of StubServer; the
 * accounts, captchas, sessions and auth codes live in memory and start empty with each server.
 */
package com.garvotor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public final class AccountRoutes {
    /** The key the SDK signs its account requests with. */
    static final String SIGN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";
    /** Accounts: name -> md5 hex of the password, as the login sends it. Tests may add accounts here. */
    public static final Map<String, String> accounts = Collections.synchronizedMap(new HashMap<>());
    /** Captchas handed out and not yet used: token ("sc") -> the digits in its image ("uc"). */
    public static final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<>());
    /** Auth codes issued by authorize: code -> account name (read by OpenApiRoutes' user/me.json). */
    public static final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
    /** Accounts registered per device (mid): from the second one on, registration asks for a captcha. */
    private static final Map<String, Integer> registered = Collections.synchronizedMap(new HashMap<>());
    private static final SecureRandom random = new SecureRandom();
    /** 3x5 dot digits 0-9, rows from the top. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
        "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
        "111101111101111", "111101111001111"};

    static void install(StubServer s) {
        accounts.clear();
        captchas.clear();
        codes.clear();
        sessions.clear();
        registered.clear();
        // GET (login, captcha: parameters in the query) or POST (register: a form)
        s.route("/intf.php", exchange -> {
            Map<String, String> p = StubServer.query(exchange);
            if ("POST".equals(exchange.getRequestMethod())) {
                p.putAll(StubServer.form(exchange));
            }
            String method = p.get("method");
            String answer;
            if (!signed(p)) {
                answer = error(1250, "invalid sig");
            } else if ("UserIntf.login".equals(method)) {
                answer = login(exchange, p);
            } else if ("UserIntf.getCaptcha".equals(method)) {
                answer = captcha();
            } else if ("UserIntf.register".equals(method)) {
                answer = register(p);
            } else {
                answer = error(1250, "unknown method");
            }
            StubServer.send(exchange, 200, answer);
        });
        // POST authorize=sdk_by_cookie&oauth2_login_type=..., the query carrying client_id, state...
        s.route("/oauth2/authorize.json", exchange -> {
            String name = sessions.get(StubServer.cookie(exchange, "session"));
            if (name == null) {
                StubServer.send(exchange, 200, error(4010207, "not logged in"));
                return;
            }
            String code = token();
            codes.put(code, name);
            StubServer.send(exchange, 200, "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"trials_mode\":false,\"code\":"
                + StubServer.quote(code) + ",\"state\":" + StubServer.quote(StubServer.query(exchange).get("state")) + "}}");
        });
    }

    private static String login(HttpExchange exchange, Map<String, String> p) {
        if ((p.containsKey("sc") || p.containsKey("uc")) && !captchaSolved(p)) {
            return error(5011, "wrong captcha");
        }
        String name = p.get("username");
        String password = accounts.get(name);
        if (password == null) {
            return error(5009, "unknown account");
        }
        if (!password.equals(p.get("password"))) {
            return error(5007, "wrong password");
        }
        String session = token();
        sessions.put(session, name);
        StubServer.setCookie(exchange, "session", session);
        return "{\"errno\":0,\"errmsg\":\"\",\"user\":{\"username\":" + StubServer.quote(name) + "}}";
    }

    private static String captcha() throws IOException {
        String digits = String.format("%04d", random.nextInt(10000));
        String sc = token();
        captchas.put(sc, digits);
        return "{\"errno\":0,\"errmsg\":\"\",\"sc\":" + StubServer.quote(sc) + ",\"image\":" + StubServer.quote(png(digits)) + "}";
    }

    // username, password (RSA, URL-safe base64), mid, from, v, format, [sc, uc]
    private static String register(Map<String, String> p) {
        if (!"open_ms".equals(p.get("from"))) {
            return error(1250, "invalid request source");
        }
        String mid = p.get("mid");
        if (mid == null || mid.isEmpty()) {
            return error(1252, "invalid mid");
        }
        String password;
        try {
            password = StubServer.rsaDecrypt(p.get("password"));
        } catch (Exception e) {
            return error(1251, "invalid encryption");
        }
        String name = p.get("username");
        if (accounts.containsKey(name)) {
            return error(1037, "account taken");
        }
        if (registered.getOrDefault(mid, 0) > 0 || p.containsKey("sc")) {
            if (!p.containsKey("sc")) {
                return error(5010, "captcha required");
            }
            if (!captchaSolved(p)) {
                return error(5011, "wrong captcha");
            }
        }
        accounts.put(name, md5(password));
        registered.merge(mid, 1, Integer::sum);
        return "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"username\":" + StubServer.quote(name) + "}}";
    }

    /** Each captcha answers once: its token is used up whatever the code. */
    private static boolean captchaSolved(Map<String, String> p) {
        String sc = p.get("sc");
        String digits = sc == null ? null : captchas.remove(sc);
        return digits != null && digits.equals(p.get("uc"));
    }

    /** The SDK's signature: md5 of the parameters but sig, sorted by name, as name=value, then the key. */
    private static boolean signed(Map<String, String> p) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sig".equals(e.getKey())) {
                source.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(source + SIGN_KEY).equals(p.get("sig"));
    }

    /** The digits drawn with DIGITS, 4 px a dot and one dot of margin, as a base64 PNG. */
    private static String png(String digits) throws IOException {
        int dot = 4;
        BufferedImage image = new BufferedImage((digits.length() * 4 + 1) * dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int col = x / dot - 1;
                int row = y / dot - 1;
                boolean ink = col >= 0 && row >= 0 && row < 5 && col % 4 < 3 && col / 4 < digits.length()
                    && DIGITS[digits.charAt(col / 4) - '0'].charAt(row * 3 + col % 4) == '1';
                image.setRGB(x, y, ink ? 0x203080 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String token() {
        return new BigInteger(96, random).toString(16);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(int errno, String errmsg) {
        return "{\"errno\":" + errno + ",\"errmsg\":" + StubServer.quote(errmsg) + "}";
    }
}
