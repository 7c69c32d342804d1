// Part of the working replacement for the app's backend: the chat's side of it. "changce" records
// that a customer talks with a lawyer (table "relations": customerUserBaseId, lawyerUserBaseId, the
// latest last, as "getcontacter" reads it); "upload_pic_chat" keeps a picture sent in a chat and
// its thumbnail "<name>min.jpg", which the chat list shows. The messages themselves go through the
// chat server (ChatServer).
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ChatEndpoints {
	/** Width of a thumbnail; a narrower picture is its own thumbnail. */
	static final int THUMB = 200;

	static void register(ReplacementServer server) {
		Store store = server.store;
		server.on("changce", req -> {
			Object customer = req.user("customerUserBaseId").get("userBaseId");
			String lawyer = req.need("lawyerUserBaseId");
			if (store.find("lawyers", "userBaseId", lawyer) == null) {
				throw new ReplacementServer.Refusal("律师不存在");
			}
			synchronized (store) {
				store.table("relations").removeIf(r -> customer.equals(r.get("customerUserBaseId"))
						&& lawyer.equals(r.get("lawyerUserBaseId")));
				store.insert("relations", Store.row("customerUserBaseId", customer, "lawyerUserBaseId", lawyer,
						"time", System.currentTimeMillis() / 1000));
			}
			return null;
		});
		server.on("upload_pic_chat", req -> {
			req.user("userBaseId");
			String file = req.files.get("file");
			if (file == null || !file.matches(".*\\.(jpg|jpeg)")) {
				throw new ReplacementServer.Refusal("请选择jpg图片");
			}
			int dot = file.lastIndexOf('.');
			if (!server.keepDerived(file, file.substring(0, dot) + "min" + file.substring(dot), ChatEndpoints::thumbnail)) {
				throw new ReplacementServer.Refusal("图片格式不正确");
			}
			return file;
		});
	}

	/** The picture scaled to THUMB wide, or null when the data is no picture. */
	static byte[] thumbnail(byte[] data) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null || image.getWidth() <= THUMB) {
				return image == null ? null : data;
			}
			int height = Math.max(1, image.getHeight() * THUMB / image.getWidth());
			BufferedImage small = new BufferedImage(THUMB, height, BufferedImage.TYPE_INT_RGB);
			small.createGraphics().drawImage(image, 0, 0, THUMB, height, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
