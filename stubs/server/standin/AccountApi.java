package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/** Logging in by SMS code, and the session checks (postLoginSendCode, postLogin, updateToken). */
class AccountApi implements StandInServer.Api {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer s) {
        Store store = s.store;
        s.on("postLoginSendCode", r -> {
            String phone = r.param("phone");
            if (!phone.matches("1\\d{10}")) {
                return Store.fail("1402", "手机号码格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            store.smsCodes.put(phone, code);
            // In this stub the code is printed to the server console instead of being sent by SMS,
            // so a tester reads it there.
            System.out.println("[stand-in] SMS code for " + phone + ": " + code);
            return Store.ok(null);
        });
        s.on("postLogin", r -> {
            String phone = r.param("mobile");
            String code = store.smsCodes.get(phone);
            if (code == null || !code.equals(r.param("verify_code"))) {
                return Store.fail("1701", "验证码错误");
            }
            store.smsCodes.remove(phone);
            JsonObject user = store.find("users", "phone", phone);
            boolean first = user == null || !"1".equals(Store.str(user, "hasLoggedIn"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", store.newId());
                user.addProperty("phone", phone);
                user.addProperty("nickname", "用户" + phone.substring(7));
                user.addProperty("jiabi", 0);
                user.addProperty("integral", 0);
                store.table("users").add(user);
            }
            user.addProperty("hasLoggedIn", "1");
            String token = UUID.randomUUID().toString().replace("-", "");
            store.sessions.put(token, Store.str(user, "userId"));
            JsonObject data = Store.pick(user, "userId", "nickname", "address", "headimgurl", "jiabi");
            data.addProperty("token", token);
            data.addProperty("isFirstLogin", first ? "1" : "0");
            return Store.ok(data);
        });
        s.on("updateToken", r -> {
            r.user();
            JsonObject data = new JsonObject();
            data.addProperty("token", r.param("token"));
            return Store.ok(data);
        });
    }
}
