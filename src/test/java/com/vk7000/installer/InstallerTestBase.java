package com.vk7000.installer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts each test with no preferences and an empty PUBLIC folder (both under target/, see the
 * pom), and drives the dialogs from the test thread as a person would: the action runs on its own
 * thread, as the installer host runs it, while the test finds the showing window and presses its
 * buttons.
 */
public abstract class InstallerTestBase
{
	protected static final File PUBLIC = new File(System.getenv("PUBLIC"));
	protected static final File DATA_FOLDER = new File(PUBLIC, "Documents/ATEN/AtenUnizon");
	private static final long WAIT_MILLIS = 20000;

	private Thread m_action;
	private final List<Throwable> m_failures = new ArrayList<Throwable>();

	@Before
	public void cleanInstallerState() throws Exception
	{
		if (Preferences.userRoot().nodeExists("/aten"))
			Preferences.userRoot().node("/aten").removeNode();
		delete(PUBLIC.toPath());
		new File(PUBLIC, "Documents/ATEN").mkdirs();
	}

	@After
	public void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
		if (m_action != null)
			m_action.join(WAIT_MILLIS);
	}

	protected static void delete(Path path) throws IOException
	{
		if (!Files.exists(path))
			return;
		try (Stream<Path> paths = Files.walk(path))
		{
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/**
	 * A fresh install folder holding the payload stand-in, as the installer host lays it in.
	 */
	protected static File layPayload() throws Exception
	{
		Path folder = Files.createTempDirectory(Files.createDirectories(Paths.get("target/installs")), "install");
		assertTrue(new ProcessBuilder("cp", "-R", "stubs/payload/.", folder.toString()).inheritIO().start().waitFor() == 0);
		return folder.toAbsolutePath().toFile();
	}

	/**
	 * The variables the installer host gives every action, then the NAME, VALUE pairs.
	 */
	protected static <T extends IAProxy> T proxy(T proxy, String... variables)
	{
		proxy.setVariable("INSTALLER_LOCALE", "en");
		proxy.setVariable("INSTALLER_TEMP_DIR", "target");
		proxy.setVariable("SAMPLE_ACTION_TITLE", "Installer");
		proxy.setVariable("PRODUCT_VERSION_NUMBER", "2.0");
		for (int i = 0; i < variables.length; i += 2)
			proxy.setVariable(variables[i], variables[i + 1]);
		return proxy;
	}

	protected static InstallerProxy installer(String... variables)
	{
		return proxy(new InstallerProxy(), variables);
	}

	protected static void setPreference(String node, String key, String value)
	{
		Preferences.userRoot().node(node).put(key, value);
	}

	protected static String getPreference(String node, String key) throws Exception
	{
		return Preferences.userRoot().nodeExists(node) ? Preferences.userRoot().node(node).get(key, null) : null;
	}

	/**
	 * Runs an action's step on its own thread; finish() waits for it.
	 */
	protected void start(Callable<?> step)
	{
		m_action = new Thread(() -> {
			try
			{
				step.call();
			}
			catch (Throwable e)
			{
				m_failures.add(e);
			}
		});
		m_action.start();
	}

	protected void finish() throws Throwable
	{
		m_action.join(WAIT_MILLIS);
		assertTrue("the action did not end", !m_action.isAlive());
		if (!m_failures.isEmpty())
			throw m_failures.get(0);
	}

	protected static void waitFor(String what, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!onEdt(condition::getAsBoolean))
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	protected static <T> T onEdt(Callable<T> call) throws Exception
	{
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.add(call.call());
			}
			catch (Exception e)
			{
				failure.add(e);
			}
		});
		if (!failure.isEmpty())
			throw failure.get(0);
		return result.get(0);
	}

	/**
	 * Waits for a showing window of the type and returns it.
	 */
	protected static <T extends Window> T window(Class<T> type) throws Exception
	{
		waitFor(type.getSimpleName(), () -> showing(type) != null);
		return showing(type);
	}

	private static <T extends Window> T showing(Class<T> type)
	{
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return type.cast(window);
		return null;
	}

	protected static boolean isShowing(Window window) throws Exception
	{
		return onEdt(window::isShowing);
	}

	/**
	 * The first component of the type in the container that matches, or null.
	 */
	protected static <T extends Component> T find(Container container, Class<T> type, Predicate<T> match)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component) && match.test(type.cast(component)))
				return type.cast(component);
			if (component instanceof Container)
			{
				T found = find((Container) component, type, match);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	protected static JLabel label(Container container, String textPart)
	{
		return find(container, JLabel.class, l -> l.getText() != null && l.getText().contains(textPart));
	}

	/**
	 * Presses the button without waiting for what it opens, then lets the events so far run.
	 */
	protected static void click(AbstractButton button) throws Exception
	{
		SwingUtilities.invokeLater(button::doClick);
		onEdt(() -> null);
	}

	protected static void click(Container container, String text) throws Exception
	{
		click(find(container, AbstractButton.class, b -> text.equals(b.getText())));
	}

	/**
	 * Answers the showing confirmation, YES_OPTION or NO_OPTION.
	 */
	protected static void answer(int option) throws Exception
	{
		waitFor("a confirmation", () -> inShowingWindow(JOptionPane.class) != null);
		JOptionPane pane = inShowingWindow(JOptionPane.class);
		SwingUtilities.invokeLater(() -> pane.setValue(option));
		waitFor("the confirmation to close", () -> inShowingWindow(JOptionPane.class) == null);
	}

	/**
	 * The first component of the type in a showing window, or null.
	 */
	private static <T extends Component> T inShowingWindow(Class<T> type)
	{
		for (Window window : Window.getWindows())
		{
			T found = window.isShowing() ? find(window, type, c -> true) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Picks the file in the showing file chooser and approves it.
	 */
	protected static void choose(File file) throws Exception
	{
		waitFor("a file chooser", () -> inShowingWindow(JFileChooser.class) != null);
		JFileChooser chooser = inShowingWindow(JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor("the file chooser to close", () -> inShowingWindow(JFileChooser.class) == null);
	}
}
