/*
 * Stand-in for the installer host's part: it is not rebuilt. It makes the proxy, gives it the
 * installer variables and calls the actions in turn, as the host does after laying in the files.
 */
package host;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Usage: Runner install|uninstall [ACTION_CLASS ...] [NAME=VALUE ...]. The variables come from
 * stubs/installer.properties, then from the NAME=VALUE arguments. A class name without a package
 * is taken from com.vk7000.installer. An abort ends the run with its code.
 */
public class Runner
{
	private static final String[] INSTALL = { "CheckInstall", "LicenseConfig", "ServerConfig", "ServiceConfig", "OpenWebConsole" };
	private static final String[] UNINSTALL = { "CheckInstall", "ServiceConfig" };

	public static void main(String[] args) throws Exception
	{
		boolean install = args[0].equals("install");
		IAProxy proxy = install ? new InstallerProxy() : new UninstallerProxy();

		Properties variables = new Properties();
		try (InputStream in = new FileInputStream("stubs/installer.properties"))
		{
			variables.load(in);
		}
		for (String name : variables.stringPropertyNames())
		{
			proxy.setVariable(name, variables.getProperty(name));
		}

		List<String> actions = new ArrayList<String>();
		for (String arg : Arrays.asList(args).subList(1, args.length))
		{
			int equals = arg.indexOf('=');
			if (equals > 0)
				proxy.setVariable(arg.substring(0, equals), arg.substring(equals + 1));
			else
				actions.add(arg);
		}
		if (actions.isEmpty())
			actions = Arrays.asList(install ? INSTALL : UNINSTALL);

		for (String action : actions)
		{
			String className = action.contains(".") ? action : "com.vk7000.installer." + action;
			CustomCodeAction customCode = (CustomCodeAction) Class.forName(className).getDeclaredConstructor().newInstance();
			System.out.println("== " + (install ? "install " : "uninstall ") + className);
			if (!install)
			{
				customCode.uninstall((UninstallerProxy) proxy);
				continue;
			}
			customCode.install((InstallerProxy) proxy);
			int abortCode = ((InstallerProxy) proxy).getAbortCode();
			if (abortCode != 0)
			{
				System.out.println("== installation aborted: " + abortCode);
				System.exit(abortCode);
			}
		}
		System.exit(0);
	}
}
