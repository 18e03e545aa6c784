/* Part of the server stand-in (see BubbleServer): the ruby shop. A small catalogue, each session
 * account's ruby balance, and reservations; a reserved order is credited when its confirm address
 * (chargeConfirmAddr + orderId + "/confirm") is posted to, as the billing library does once paid. */
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ShopRoutes {

	/** productId -> rubies, price in JPY, price in USD. */
	static final Map<String, String[]> CATALOGUE = Map.of(
			"ruby_10", new String[] { "10", "100", "0.99" },
			"ruby_60", new String[] { "60", "500", "4.99" });
	static final Map<BubbleServer.Account, Integer> BALANCES = new ConcurrentHashMap<BubbleServer.Account, Integer>();

	static void register() {
		BubbleServer.ROUTES.put("/v3/shop/ruby", request -> {
			boolean yen = "jp".equalsIgnoreCase(request.param("marketLocale"));
			StringBuilder items = new StringBuilder();
			for (Map.Entry<String, String[]> item : new java.util.TreeMap<String, String[]>(CATALOGUE).entrySet()) {
				items.append(items.length() > 0 ? "," : "").append("{\"productId\":\"").append(item.getKey())
						.append("\",\"ruby\":").append(item.getValue()[0]).append(",\"price\":\"")
						.append(item.getValue()[yen ? 1 : 2]).append("\"}");
			}
			return new BubbleServer.Reply(200, "{\"result\":{\"currency\":\"" + (yen ? "JPY" : "USD") + "\",\"items\":[" + items + "]}}");
		});
		BubbleServer.ROUTES.put("/v3/rubyBalance", request -> {
			BubbleServer.Account account = BubbleServer.session(request);
			if (account == null) {
				return new BubbleServer.Reply(401, "{\"error\":\"unknown session\"}");
			}
			return new BubbleServer.Reply(200, "{\"ruby\":" + BALANCES.getOrDefault(account, 0) + "}");
		});
		BubbleServer.ROUTES.put("/v3/ruby/reserve", ShopRoutes::reserve);
		BubbleServer.ROUTES.put("/v3/ruby/reserve/event", ShopRoutes::reserve);
	}

	/** Status 0 with a new order for the session's account; 401 without a session, 404 for an unknown product. */
	static BubbleServer.Reply reserve(BubbleServer.Request request) {
		BubbleServer.Account account = BubbleServer.session(request);
		String productId = request.field("productId");
		String[] item = productId == null ? null : CATALOGUE.get(productId);
		if (account == null || item == null) {
			return new BubbleServer.Reply(200, "{\"result\":{\"status\":" + (account == null ? 401 : 404) + "}}");
		}
		String orderId = "o" + BubbleServer.SEQUENCE.incrementAndGet();
		System.out.println("reserve " + orderId + " " + account.bid + " " + productId + " " + request.field("location") + " "
				+ request.field("currency") + " " + request.field("price"));
		BubbleServer.ROUTES.put("/v3/ruby/" + orderId + "/confirm", confirm -> {
			BubbleServer.ROUTES.remove(confirm.path);
			BALANCES.merge(account, Integer.parseInt(item[0]), Integer::sum);
			return new BubbleServer.Reply(200, "{\"result\":{\"status\":0,\"orderId\":\"" + orderId + "\"}}");
		});
		return new BubbleServer.Reply(200, "{\"result\":{\"status\":0,\"orderId\":\"" + orderId
				+ "\",\"chargeConfirmAddr\":\"https://" + request.exchange.getRequestHeaders().getFirst("Host").split(":")[0] + "/v3/ruby/\"}}");
	}
}
