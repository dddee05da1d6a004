/*
 * Tests the plug-in end to end: it writes a config with a free port and three users, loads the
 * plug-in through the stub launcher, then drives it with real FTP clients and with console
 * commands. All tests share one static plug-in and one running server, so the order annotations
 * matter: each test expects the server to be running when it starts, and each leaves it running.
 * Commands go through run, which records what the plug-in sends back, and expect compares that
 * with the translated message.
 */
package fr.seltezo.ftpserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stub.Launcher;

/** Loads the plug-in as the launcher does, then goes through its jobs in an order that works. */
@TestMethodOrder(OrderAnnotation.class)
class MainTest {

	@TempDir
	static Path plugins;
	static JavaPlugin plugin;
	static int port;

	@BeforeAll
	static void enable() throws Exception {
		// Asks the system for a free port, then closes the socket so the plug-in can bind that
		// port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The folder name must match the plug-in name in plugin.yml, since the launcher resolves
		// the data folder under plugins by that name. Because config.yml already exists,
		// saveDefaultConfig leaves it alone.
		Path data = Files.createDirectories(plugins.resolve("SimpleFTPServer"));
		// The writer's can_write is a quoted string and the plain user's is a boolean; the upload
		// test expects both to allow writing, while the reader, with no flag, may only read.
		Files.writeString(data.resolve("config.yml"), "ftp_port: " + port + "\nftp_user:\n"
				+ "  - {pseudo: 'writer', password: 'w', can_write: 'true'}\n"
				+ "  - {pseudo: 'plain', password: 'p', can_write: true}\n"
				+ "  - {pseudo: 'reader', password: 'r'}\n");
		plugin = Launcher.load(plugins.toFile());
	}

	/**
	 * Each message the plug-in sends is kept in order. The denied argument names the one
	 * permission the sender lacks; with null, every permission is granted.
	 */
	static List<String> run(String denied, String... args) {
		List<String> said = new ArrayList<>();
		plugin.onCommand(new CommandSender() {
			public void sendMessage(String message) {
				said.add(message);
			}

			public boolean hasPermission(String name) {
				return !name.equals(denied);
			}
		}, new Command("ftpserver"), "ftpserver", args);
		return said;
	}

	static void expect(String key, String... args) {
		// Passes only if the command answers with exactly one message, the translation of the key
		// formatted with the port.
		assertEquals(List.of(Language.translate(key, port)), run(null, args));
	}

	static FTPClient login(String user, String password) throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.connect("localhost", port);
		// The user name is the failure message, so a failed login shows which account was refused.
		assertTrue(ftp.login(user, password), user);
		return ftp;
	}

	@Test
	@Order(1)
	void enablingStartsTheServerForTheConfiguredUsers() throws IOException {
		assertFalse(Main.server.isStopped());
		login("writer", "w").disconnect();
		login("reader", "r").disconnect();
	}

	@Test
	@Order(2)
	void writerUploadsReaderOnlyListsAndDownloads() throws IOException {
		// Relative files are used because uploads are expected in the working directory; the
		// finally block deletes them even if an assertion fails.
		File uploaded = new File("upload-test.txt");
		File refused = new File("refused.txt");
		try {
			FTPClient writer = login("writer", "w");
			assertTrue(writer.storeFile(uploaded.getName(), new ByteArrayInputStream("hello".getBytes())));
			// Storing again under the same name shows that the plain user may write as well.
			assertTrue(login("plain", "p").storeFile(uploaded.getName(), new ByteArrayInputStream("hello".getBytes())));
			FTPClient reader = login("reader", "r");
			assertTrue(List.of(reader.listNames()).contains(uploaded.getName()));
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			assertTrue(reader.retrieveFile(uploaded.getName(), read));
			assertEquals("hello", read.toString());
			// The reader's upload must fail, and no file may be left behind on disk.
			assertFalse(reader.storeFile(refused.getName(), new ByteArrayInputStream(new byte[1])));
			assertFalse(refused.exists());
			FTPClient intruder = new FTPClient();
			intruder.connect("localhost", port);
			// A known user with another user's password must be refused.
			assertFalse(intruder.login("reader", "w"));
		} finally {
			uploaded.delete();
			refused.delete();
		}
	}

	@Test
	@Order(3)
	void commandsChangeTheServerState() throws IOException {
		expect("ftp_server_suspending", "suspend");
		assertTrue(Main.server.isSuspended());
		expect("ftp_server_resuming", "resume");
		assertFalse(Main.server.isSuspended());
		expect("ftp_server_stoped", "stop");
		// Once stopped, nothing listens on the port, so the connection is refused.
		assertThrows(IOException.class, () -> new FTPClient().connect("localhost", port));
		expect("ftp_started", "start");
		login("reader", "r").disconnect();
	}

	@Test
	@Order(4)
	void commandsRefuseWhatTheStateDoesNotAllow() {
		expect("ftp_server_already_started", "start");
		expect("ftp_server_already_started", "resume");
		// The return value of run is not checked on these lines; they only move the server into
		// the state the next checks need.
		run(null, "suspend");
		expect("ftp_server_is_suspended", "start");
		expect("ftp_server_is_suspended", "stop");
		expect("ftp_server_is_suspended", "suspend");
		run(null, "resume");
		run(null, "stop");
		expect("ftp_server_already_stoped", "stop");
		expect("ftp_server_already_stoped", "suspend");
		expect("ftp_server_already_stoped", "resume");
		// Restarting here leaves the server running for the tests that come after.
		run(null, "start");
		assertFalse(Main.server.isStopped());
	}

	@Test
	@Order(5)
	void helpListsEveryCommand() {
		// The empty argument list and an unknown subcommand must both print the same six-line
		// help.
		for (String[] args : new String[][] { {}, { "unknown" } }) {
			List<String> help = run(null, args);
			assertEquals(6, help.size());
			assertTrue(help.get(0).contains("Simple FTPServer Help"));
			for (String command : List.of("start", "stop", "suspend", "resume"))
				assertTrue(help.contains(Language.translate(command + "_help_1")), command);
		}
	}

	@Test
	@Order(6)
	void aSenderWithoutThePermissionIsRefused() {
		// The refusal names the missing permission in angle brackets, and the server keeps
		// running.
		assertTrue(run("ftp.stop", "stop").get(0).contains("<ftp.stop>"));
		assertFalse(Main.server.isStopped());
	}

	@Test
	@Order(7)
	void aTakenPortIsReportedAndStartWorksOnceFree() throws IOException {
		run(null, "stop");
		// While this socket holds the port, start must report failure. Once the try block closes
		// it, the same command must succeed.
		try (ServerSocket taken = new ServerSocket(port)) {
			expect("ftp_can't_start", "start");
		}
		expect("ftp_started", "start");
		login("writer", "w").disconnect();
	}

	@Test
	@Order(8)
	void languageFallsBackToTheKeyAndFormatsThePort() {
		// A key with no translation comes back unchanged.
		assertEquals("no_such_key", Language.translate("no_such_key"));
		assertTrue(Language.translate("ftp_started", port).contains(String.valueOf(port)));
		assertNotEquals("ftp_started", Language.translate("ftp_started"));
	}

	@Test
	@Order(9)
	void disablingFreesThePortAndEnablingStartsAgain() throws Exception {
		// Disabling has to release the port, which binding and closing a socket here proves;
		// loading again then reads the same config and starts a new server.
		plugin.onDisable();
		new ServerSocket(port).close();
		plugin = Launcher.load(plugins.toFile());
		login("reader", "r").disconnect();
	}
}
