/* Part of the server stand-in (see BubbleServer): the profile image host, images.bubble.example.
 * Any `<name>.png` asked of that host is a PNG drawn from the name: a disc in a colour taken from
 * the name's hash on a lighter ground. Other hosts fall through to the echo. */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class ImageRoutes {

	static final String HOST = "images.bubble.example";

	static void register() {
		BubbleServer.ROUTES.put("*.png", request -> {
			String host = request.exchange.getRequestHeaders().getFirst("Host");
			if (host == null || !host.split(":")[0].equals(HOST)) {
				return null;
			}
			Color colour = new Color(request.path.hashCode() & 0xffffff);
			BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(colour.brighter());
			g.fillRect(0, 0, 96, 96);
			g.setColor(colour);
			g.fillOval(8, 8, 80, 80);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			BubbleServer.Reply reply = new BubbleServer.Reply(200, "");
			reply.bytes = png.toByteArray();
			reply.contentType = "image/png";
			return reply;
		});
	}
}
