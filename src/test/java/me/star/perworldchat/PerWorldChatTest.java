/*
 * Drives the plug-in end to end through StandInServer. Each test writes config.yml under the
 * temporary root when it needs one, then plays scripted lines (joins, ops, permission grants, chat
 * and /pwc commands). It then compares the exact "[name] message" lines the server printed. Chat
 * tests check which players the listener leaves as recipients, command tests check usage,
 * permission and result messages, and one link test also reads back the saved YAML. A new server
 * starts before each test, so players and worlds never carry over between tests.
 */
package me.star.perworldchat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server, loaded from plugin.yml as the start loads it, and reads
 * what each player and the console are sent.
 */
class PerWorldChatTest {

	private static final String VERSION = "§ePerWorldChat v.1 developed by ExampleAuthor";
	private static final String NO_PERMISSION = "§cYou do not have permission to use this command!";
	/**
	 * Group g joins world_a and world_b; any other world is in no group, so its players chat only
	 * among themselves and with admins.
	 */
	private static final String G_LINKS_A_AND_B = "Worlds: {world_a: {Group: g}, world_b: {Group: g}}\n"
			+ "Groups: [g]\nLinked: {g: {Worlds: [world_a, world_b]}}\n";

	@TempDir
	File root;

	/**
	 * run clears this before playing its lines, so each assertion sees only the output of those
	 * lines.
	 */
	private final List<String> out = new ArrayList<>();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception {
		// The constructor hands this server to Bukkit's static entry point, so the plug-in's
		// Bukkit calls reach it; start then reads plugin.yml and enables the plug-in.
		server = new StandInServer(root, out::add);
		server.start();
	}

	/** Plays the lines and returns what they printed. */
	private List<String> run(String... lines) {
		out.clear();
		for(String line : lines) {
			server.line(line);
		}
		// A copy is returned because the next run clears the shared list.
		return new ArrayList<>(out);
	}

	/**
	 * For example, said("bob", "x") gives ["[bob] x"].
	 */
	private static List<String> said(String name, String... messages) {
		return Stream.of(messages).map(m -> "[" + name + "] " + m).toList();
	}

	private File config() {
		// Matches the data folder the server gives the plug-in, root/plugins/<name from
		// plugin.yml>/config.yml.
		return new File(root, "plugins/PerWorldChat/config.yml");
	}

	private void writeConfig(String yaml) throws IOException {
		// The temporary root starts empty, so the folders must be made before writing.
		config().getParentFile().mkdirs();
		Files.writeString(config().toPath(), yaml);
	}

	@Test
	void chatReachesLinkedWorldsOwnWorldAndAdminsOnly() throws IOException {
		writeConfig(G_LINKS_A_AND_B);
		// The admin node is granted before joining a world in no group, so that player still
		// receives chat from every world.
		run("join alice world_a", "join bob world_b", "join carol world_c", "join dave world_c",
				"perm erin perworldchat.admin", "join erin world_d");
		// Recipients print in the order players were first named, because the server keeps them in
		// a LinkedHashMap.
		assertEquals(List.of("[alice] <alice> hi", "[bob] <alice> hi", "[erin] <alice> hi"), run("alice: hi"));
		assertEquals(List.of("[carol] <carol> yo", "[dave] <carol> yo", "[erin] <carol> yo"), run("carol: yo"));
	}

	@Test
	void pwcListsTheUsageLinesThePlayerMayUseThenTheVersion() {
		// An op passes hasPermission for every node, so the second player sees all five usage
		// lines while the first sees only help.
		run("perm bob perworldchat.help", "join bob w", "op alice", "join alice w");
		assertEquals(said("bob", "§c/pwc help", VERSION), run("bob: /pwc"));
		assertEquals(said("alice", "§c/pwc global <insert message here>", "§c/pwc link <group>",
				"§c/pwc unlink <group>", "§c/pwc help", "§c/pwc reload", VERSION), run("alice: /pwc"));
	}

	@Test
	void globalBroadcastsToEveryPlayerAndTheConsole() {
		run("op alice", "join alice world_a", "join bob world_b");
		String message = "§2PWC OverRide // §aalice: hi all";
		assertEquals(List.of("[alice] " + message, "[bob] " + message, "[console] " + message),
				run("alice: /pwc global hi all"));
		assertEquals(said("alice", "§c/pwc global <insert message here>", VERSION), run("alice: /pwc global"));
		assertEquals(said("bob", NO_PERMISSION), run("bob: /pwc global hi"));
	}

	@Test
	void linkIsSavedAndChatThenReachesTheLinkedWorld() throws IOException {
		run("op alice", "join alice world_b", "join bob world_b", "join carol world_c");
		// The first link creates g holding world_b alone; linking again from world_a appends it,
		// hence world_b before world_a.
		assertEquals(said("alice", "§aSet world_b's group to g!"), run("alice: /pwc link g"));
		run("join alice world_a", "alice: /pwc link g");
		assertEquals(Map.of("Worlds", Map.of("world_a", Map.of("Group", "g"), "world_b", Map.of("Group", "g")),
				"Groups", List.of("g"), "Linked", Map.of("g", Map.of("Worlds", List.of("world_b", "world_a")))),
				new Yaml().load(Files.readString(config().toPath())));
		assertEquals(List.of("[alice] <alice> hi", "[bob] <alice> hi"), run("alice: hi"));
	}

	@Test
	void linkToAnotherGroupTakesTheWorldOffTheOldGroup() throws IOException {
		writeConfig(G_LINKS_A_AND_B);
		run("op admin", "join admin world_b", "join bob world_b", "join alice world_a");
		// After moving world_b to h, bob no longer hears world_a; admin still does only because op
		// grants every node, the admin node included.
		assertEquals(said("admin", "§aSet world_b's group to h!"), run("admin: /pwc link h"));
		assertEquals(List.of("[admin] <alice> hi", "[alice] <alice> hi"), run("alice: hi"));
	}

	@Test
	void linkAndUnlinkReadThePerworldchatLinkNode() {
		run("perm dave perworldchat.link", "join dave world_a", "join erin world_a");
		assertEquals(said("dave", "§aSet world_a's group to g!"), run("dave: /pwc link g"));
		assertEquals(said("dave", "§aRemoved world_a from group g!"), run("dave: /pwc unlink g"));
		assertEquals(said("erin", NO_PERMISSION), run("erin: /pwc link g"));
		assertEquals(said("erin", NO_PERMISSION), run("erin: /pwc unlink g"));
	}

	@Test
	void unlinkTakesTheWorldOutOfItsGroupAndRefusesUnknownWorldsAndGroups() throws IOException {
		writeConfig(G_LINKS_A_AND_B);
		run("op alice", "join alice world_a", "join bob world_b", "join carol world_a");
		assertEquals(said("alice", "§aRemoved world_a from group g!"), run("alice: /pwc unlink g"));
		// After the unlink, world_a's other player no longer hears world_b; the op still hears it.
		assertEquals(List.of("[alice] <bob> hi", "[bob] <bob> hi"), run("bob: hi"));
		assertEquals(said("alice", "§cThe group x does not exist!"), run("alice: /pwc unlink x"));
		run("join alice world_c");
		assertEquals(said("alice", "§cworld_c has not been altered by SimplePerWorldChat yet!"),
				run("alice: /pwc unlink g"));
	}

	@Test
	void helpNeedsItsPermission() {
		run("perm bob perworldchat.help", "join bob w", "join carol w");
		List<String> help = run("bob: /pwc help");
		// Only the header and footer, indexes 0 and 6, are checked; the lines between are not.
		assertEquals(List.of("[bob] §6====[PerWorldChat v.1 Help]====",
				"[bob] §6====[PerWorldChat v.1 Developed by ExampleAuthor]===="),
				List.of(help.get(0), help.get(6)));
		assertEquals(said("carol", "§cYou do not have permission to display the help page!"), run("carol: /pwc help"));
	}

	@Test
	void reloadTakesAHandEditOfTheConfig() throws IOException {
		writeConfig("Worlds: {world_a: {Group: g}}\nLinked: {g: {Worlds: [world_a]}}\n");
		run("perm alice perworldchat.reload", "join alice world_a", "join bob world_b");
		assertEquals(List.of("[alice] <alice> hi"), run("alice: hi"));
		// The file changes on disk only; the next chat proves nothing changes until /pwc reload.
		writeConfig(G_LINKS_A_AND_B);
		assertEquals(said("alice", "§aPerWorldChat reloaded!"), run("alice: /pwc reload"));
		assertEquals(List.of("[alice] <alice> hi", "[bob] <alice> hi"), run("alice: hi"));
		assertEquals(said("bob", "§cYou do not have permission to reload the plugin!"), run("bob: /pwc reload"));
	}

	@Test
	void unknownSubCommandIsRefusedWithTheUsageLines() {
		run("perm bob perworldchat.help", "join bob w");
		assertEquals(said("bob", "§cInvalid sub-command!", "§c/pwc help", VERSION), run("bob: /pwc foo"));
	}

	@Test
	void theConsoleIsRefused() {
		// A line with no "NAME:" prefix runs as a command from the console.
		assertEquals(List.of("[console] §cYou must be player!"), run("pwc help"));
	}
}
