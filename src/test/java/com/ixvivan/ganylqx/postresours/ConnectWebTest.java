/*
 * Checks ConnectWeb.sendPost from both ends. A local HTTP server on a free loopback port echoes
 * the decoded form body back in UTF-8. A port that was just released shows that a refused
 * connection gives empty text.
 */
package com.ixvivan.ganylqx.postresours;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ConnectWebTest {

	@Test
	public void formFieldsReachTheServerAndTheUtf8AnswerComesBack() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// The whole body is decoded, so the expected text shows the fields joined by & with
			// the space restored after encoding.
			byte[] answer = ("收到:" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"))
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			assertEquals("收到:u_name=张三&psw=1 2",
					ConnectWeb.sendPost(url, new String[] { "u_name", "psw" }, new String[] { "张三", "1 2" }));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRefusedConnectionGivesEmptyText() throws Exception {
		int port;
		// Opening and closing a socket gives a port with nothing listening for the call below.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertEquals("", ConnectWeb.sendPost("http://127.0.0.1:" + port + "/x", new String[] { "a" }, new String[] { "b" }));
	}
}
