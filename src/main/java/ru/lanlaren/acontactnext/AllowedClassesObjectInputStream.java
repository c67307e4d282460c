package ru.lanlaren.acontactnext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's saved id lists and maps (contcrc.dat, events.dat, hints.dat), which lie in external
 * storage that other apps may write: only the classes given are read (with the superclasses they
 * serialize, such as Number for Long), and a file that holds any other class is refused.
 */
public class AllowedClassesObjectInputStream extends ObjectInputStream {

	private final List<String> allowed = new ArrayList<String>();

	public AllowedClassesObjectInputStream(InputStream in, Class<?>... classes) throws IOException {
		super(in);
		for (Class<?> c : classes)
			allowed.add(c.getName());
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!allowed.contains(desc.getName()))
			throw new InvalidClassException(desc.getName());
		return super.resolveClass(desc);
	}
}
