// Stand-in for the app's backend (stub server): recharge. Quick recharge products, orders for Alipay
// or WeChat pay, the pay channel's notice that an order was paid (/v1/charge/notify, which the pay
// stand-in calls), and the order inquiry the app trusts. Coins are added only when an order is paid.
package stubserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.ApiException;
import stubserver.Call;
import stubserver.Handler;
import stubserver.Route;
import stubserver.Store;
import stubserver.StubServer;

public class RechargeHandler implements Handler {
    /** coins per yuan */
    public static final long COINS_PER_YUAN = 10;
    /** inquiry states the app knows: 1 paid, 4 not paid */
    public static final String STATE_PAID = "1";
    public static final String STATE_NOT_PAID = "4";

    private static final long[] PRODUCTS_YUAN = {1, 6, 30, 98, 298, 588};

    static class Order {
        String tradeId;
        Store.User user;
        long yuan;
        boolean paid;
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        server.route("/v1/charge/products", new Route() {
            @Override
            public Object handle(Call call) {
                JsonArray list = new JsonArray();
                for (long yuan : PRODUCTS_YUAN) {
                    JsonObject o = new JsonObject();
                    o.addProperty("rmb", yuan);
                    o.addProperty("coins", yuan * COINS_PER_YUAN);
                    o.addProperty("defaultProduct", yuan == 30 ? 1 : 0);
                    list.add(o);
                }
                return list;
            }
        });
        server.route("/v1/charge/alipay", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Order o = newOrder(call);
                String info = "partner=\"stub\"&out_trade_no=\"" + o.tradeId + "\"&subject=\""
                        + o.yuan * COINS_PER_YUAN + "星币\"&total_fee=\"" + o.yuan + "\"&notify_url=\""
                        + server.getBaseUrl() + "/v1/charge/notify\"";
                return orderData(o, info);
            }
        });
        server.route("/v1/charge/wx", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Order o = newOrder(call);
                JsonObject params = new JsonObject();
                params.addProperty("partnerid", "stub");
                params.addProperty("prepayid", o.tradeId);
                params.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.addProperty("package", "Sign=WXPay");
                // The sign here is only the hex hash code of the trade id; with WeChat Pay, the
                // sign is a digest of these payment parameters made with the merchant's key, so a
                // real WeChat client could not check this one.
                params.addProperty("sign", Integer.toHexString(o.tradeId.hashCode()));
                return orderData(o, params.toString());
            }
        });
        // the pay channel's notice: out_trade_no was paid
        server.route("/v1/charge/notify", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                String tradeId = call.param("out_trade_no");
                if (!"TRADE_SUCCESS".equals(call.param("trade_status", ""))) {
                    throw new ApiException("NOT_PAID", "未支付");
                }
                Order o;
                synchronized (RechargeHandler.this) {
                    o = orders.get(tradeId);
                    if (o == null) {
                        throw new ApiException("NOT_FOUND", "订单不存在");
                    }
                    if (o.paid) {
                        return "success";
                    }
                    o.paid = true;
                }
                store.addCoins(o.user, o.yuan * COINS_PER_YUAN);
                return "success";
            }
        });
        server.route("/v1/charge/inquiry", new Route() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String tradeId = call.param("tradeId");
                Order o;
                synchronized (RechargeHandler.this) {
                    o = orders.get(tradeId);
                }
                if (o == null || o.user != user) {
                    throw new ApiException("NOT_FOUND", "订单不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("tradeId", tradeId);
                if (o.paid) {
                    data.addProperty("state", STATE_PAID);
                    data.addProperty("message", "充值成功，获得" + o.yuan * COINS_PER_YUAN + "星币");
                } else {
                    data.addProperty("state", STATE_NOT_PAID);
                    data.addProperty("message", "订单未支付");
                }
                synchronized (store) {
                    data.addProperty("coins", user.coins);
                }
                return data;
            }
        });
    }

    private synchronized Order newOrder(Call call) throws ApiException {
        Store.User user = call.requireUser();
        long yuan = call.longParam("price");
        if (yuan <= 0) {
            throw new ApiException("PARAM_ERROR", "金额不对");
        }
        Order o = new Order();
        o.tradeId = "T" + System.currentTimeMillis() + orders.size();
        o.user = user;
        o.yuan = yuan;
        orders.put(o.tradeId, o);
        return o;
    }

    private static JsonObject orderData(Order o, String chanelParams) {
        JsonObject data = new JsonObject();
        data.addProperty("tradeId", o.tradeId);
        data.addProperty("chanelParams", chanelParams);
        data.addProperty("token", Integer.toHexString(o.tradeId.hashCode()));
        return data;
    }
}
