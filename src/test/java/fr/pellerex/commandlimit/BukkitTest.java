/*
 * Runs the plugin end to end on the stub server: each test builds a fresh server over a temporary
 * plugins folder, sends lines as the console or a player, then checks the captured messages and
 * the counts saved in config.yml under Steve's UUID.
 */
package fr.pellerex.commandlimit;

import static org.junit.Assert.*;

import java.io.*;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class BukkitTest{

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private File config;
	private String path;

	@Before
	public void start() throws Exception{
		// Stub senders print with System.out.println, so redirecting it here captures every
		// message they receive.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server(folder.getRoot(), "Admin");
		config = new File(folder.getRoot(), "CommandLimit/config.yml");
		// The stub creates a Player only when that name sends a line, so without this
		// getPlayer("Steve") below would return null.
		run("Steve /spawn");
		path = "commands.home." + server.getPlayer("Steve").getUniqueId();
	}

	private String run(String line) throws Exception{
		out.reset();
		server.dispatch(line);
		return out.toString("UTF-8").trim();
	}

	private String limit(String args) throws Exception{
		return run("CONSOLE /commandlimit " + args);
	}

	private int saved(){
		// A missing or non-Integer value also reads as 0 through the stub's getInt.
		return YamlConfiguration.loadConfiguration(config).getInt(path);
	}

	@Test
	public void enableWritesConfig(){
		assertTrue(config.isFile());
	}

	@Test
	public void setAddSubtractGet() throws Exception{
		assertEquals("[CONSOLE] §aSteve now has 2 uses of /home", limit("set home Steve 2"));
		assertEquals("[CONSOLE] §aSteve now has 5 uses of /home", limit("add home Steve 3"));
		assertEquals("[CONSOLE] §eSteve now has 4 uses of /home", limit("subtract home Steve 1"));
		assertEquals("[CONSOLE] §aSteve has 4 uses of /home", limit("get home Steve"));
		assertEquals(4, saved());
	}

	@Test
	public void reloadReadsEditedFile() throws Exception{
		YamlConfiguration edited = YamlConfiguration.loadConfiguration(config);
		edited.set(path, 7);
		edited.save(config);
		limit("reload");
		assertTrue(limit("get home Steve").contains(" 7 uses"));
	}

	@Test
	public void useTakesOneBlocksAtNoneOperatorBypasses() throws Exception{
		limit("set home Steve 1");
		// The last use goes through after dropping the count to 0; the stub then answers Unknown
		// command because plugin.yml declares no home command.
		assertEquals("[Steve] §70 uses of /home left\n[Steve] Unknown command.", run("Steve /home"));
		assertEquals("[Steve] §cNo uses of /home left", run("Steve /home"));
		assertEquals(0, saved());
		assertEquals("[Steve] Unknown command.", run("Steve /homes"));
		assertEquals("[Admin] Unknown command.", run("Admin /home"));
		// The stub grants a non-operator any permission whose system property <name>.<permission>
		// is true.
		System.setProperty("Steve.commandlimit.bypass.home", "true");
		assertEquals("[Steve] Unknown command.", run("Steve /home"));
	}

	@Test
	public void refusesWithoutPermissionOrWithWrongArguments() throws Exception{
		assertEquals("[Steve] §cNo permission", run("Steve /commandlimit set home Steve 9"));
		String usage = limit("get home");
		assertTrue(usage.contains("<get|set"));
		assertEquals(usage, limit("remove home Steve 1"));
	}

}
