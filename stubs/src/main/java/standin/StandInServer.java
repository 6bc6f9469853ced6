// Stand-in for a server that runs Bukkit plug-ins: it loads the plug-in that plugin.yml on the class
// path names, enables it, then plays console lines (see the README) and prints each message sent.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final File root;
	private final Consumer<String> out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	// Every player named so far, in the order they were first named; online once they join a world.
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = message -> print("console", message);

	/** A server whose plug-ins keep their data under root/plugins, and whose messages go to out. */
	public StandInServer(File root, Consumer<String> out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Starts in the working folder, reads standard input to its end, and prints to standard output. */
	public static void main(String[] args) throws Exception {
		PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		StandInServer server = new StandInServer(new File("."), stdout::println);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			server.line(line);
		}
	}

	/** Reads plugin.yml from the class path, creates the main class it names, and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Map<String, Object> description;
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		if(declared != null) {
			for(String name : declared.keySet()) {
				commands.put(name.toLowerCase(), new PluginCommand(name));
			}
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(root, "plugins/" + description.get("name")), commands);
		plugin.onEnable();
	}

	/**
	 * Plays one line: "join NAME WORLD", "op NAME", "perm NAME NODE", "NAME: TEXT" for what a player
	 * types, or else a command typed at the console.
	 */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		if(words[0].equals("join") && words.length == 3) {
			player(words[1]).world = worlds.computeIfAbsent(words[2], World::new);
		} else if(words[0].equals("op") && words.length == 2) {
			player(words[1]).op = true;
		} else if(words[0].equals("perm") && words.length == 3) {
			player(words[1]).permissions.add(words[2]);
		} else if(words[0].endsWith(":")) {
			String name = words[0].substring(0, words[0].length() - 1);
			StandInPlayer player = players.get(name);
			String text = line.substring(line.indexOf(':') + 1).trim();
			if(player == null || player.world == null) {
				console.sendMessage(name + " is not online.");
			} else if(text.startsWith("/")) {
				command(player, text.substring(1));
			} else {
				chat(player, text);
			}
		} else if(!words[0].isEmpty()) {
			command(console, line);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public List<Player> getOnlinePlayers() {
		return players.values().stream().filter(p -> p.world != null).collect(Collectors.toList());
	}

	/**
	 * Every online player gets it, while Bukkit sends only to holders of bukkit.broadcast.user.
	 */
	public void broadcast(String message) {
		for(Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	private void command(CommandSender sender, String text) {
		String[] words = text.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		// The result is ignored, while Bukkit sends the command's usage when it is false.
		command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void chat(StandInPlayer sender, String text) {
		// The event fires on the calling thread, while Bukkit fires this one off the main thread.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(sender, new LinkedHashSet<>(getOnlinePlayers()));
		pluginManager.callEvent(event);
		for(Player player : event.getRecipients()) {
			player.sendMessage("<" + sender.getName() + "> " + text);
		}
	}

	private StandInPlayer player(String name) {
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	private void print(String name, String message) {
		out.accept("[" + name + "] " + message);
	}

	private class StandInPlayer implements Player {

		private final String name;
		private World world;
		private boolean op;
		private final Set<String> permissions = new HashSet<>();

		StandInPlayer(String name) {
			this.name = name;
		}

		public World getWorld() {
			return world;
		}

		public String getName() {
			return name;
		}

		public boolean hasPermission(String node) {
			return op || permissions.contains(node);
		}

		public void sendMessage(String message) {
			print(name, message);
		}
	}
}
