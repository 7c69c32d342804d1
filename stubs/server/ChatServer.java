// The chat server beside the replacement backend: a real XMPP server (Apache Vysper from Maven
// Central) on a loopback port, domain URLS.CHATURL ("localhost"), TLS with the keystore chat.jks
// beside this file, accounts in memory and offline messages kept until their user logs in.
package server;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.Stanza;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ChatServer {
	public static final String DOMAIN = "localhost";

	private final XMPPServer xmpp = new XMPPServer(DOMAIN);
	private final MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();

	/** Offline messages in a map, without the thread that Vysper's own memory store starts. */
	static class OfflineStore extends AbstractOfflineStorageProvider {
		private final Map<String, List<Stanza>> stanzas = new ConcurrentHashMap<>();

		@Override
		protected void storeStanza(Stanza stanza) {
			stanzas.computeIfAbsent(stanza.getTo().getBareJID().getFullQualifiedName(),
					k -> new ArrayList<>()).add(stanza);
		}

		@Override
		public Collection<Stanza> getStanzasForBareJID(String bareJID) {
			List<Stanza> list = stanzas.remove(bareJID);
			return list == null ? new ArrayList<Stanza>() : list;
		}
	}

	/** Starts on the given loopback port, or a free one for 0, and tells the app where it is. */
	public static ChatServer start(int port) throws Exception {
		if (port == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
		}
		ChatServer chat = new ChatServer();
		chat.registry.add(new OfflineStore());
		chat.xmpp.setStorageProviderRegistry(chat.registry);
		TCPEndpoint endpoint = new TCPEndpoint();
		endpoint.setPort(port);
		chat.xmpp.addEndpoint(endpoint);
		chat.xmpp.setTLSCertificateInfo(new ByteArrayInputStream(Store.resource("chat.jks")), "chatpass");
		chat.xmpp.start();
		// The first address parse builds Vysper's stringprep tables (seconds): now, not in a request.
		EntityImpl.parse("0@" + DOMAIN + "/0");
		// One stanza at a time: Vysper's pool of ten can reorder a login's stream restart.
		Object processor = chat.xmpp.getServerRuntimeContext().getStanzaProcessor();
		if (processor instanceof QueuedStanzaProcessor) {
			Field executor = QueuedStanzaProcessor.class.getDeclaredField("executor");
			executor.setAccessible(true);
			executor.set(processor, Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "chat-stanzas");
				t.setDaemon(true);
				return t;
			}));
		}
		System.setProperty("luoye.chat.port", String.valueOf(port));
		return chat;
	}

	/** Creates (or resets the password of) the chat account of a user. */
	public void addUser(String name, String password) {
		try {
			AccountManagement accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
			EntityImpl jid = EntityImpl.parse(name + "@" + DOMAIN);
			if (accounts.verifyAccountExists(jid)) {
				accounts.changePassword(jid, password);
			} else {
				accounts.addUser(jid, password);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
