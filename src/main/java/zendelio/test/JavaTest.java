/*
 * JUnit tests that print how plain Java behaves in cases an analysis must model: an exception
 * jumping to a catch, reference equality of strings, instanceof on collections and arrays, default
 * array elements, cloning and reflective array access. getPath is the one helper; testPath calls
 * it to search a directory tree for an android.jar. Results are printed, never asserted.
 */
package zendelio.test;

import java.io.File;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

public class JavaTest
{
	@Test
	public void testPath()
	{
		try
		{
			System.out.println("before catch");
			int a = 0;
			int b=0;
			// Dividing by the zero in b throws ArithmeticException here, so the two prints below
			// are skipped and control lands in the empty catch.
			a=3/b;
			System.out.println(a);
			System.out.println("after catch");
		}
		catch (Exception e)
		{

		}

		String a = new String("abc");
		String b = new String("abc");
		// Each new String makes a distinct object, so == compares references and prints false even
		// though both hold abc.
		System.out.println(a==b);

		JavaTest test = new JavaTest();
		// The returned path is discarded; the call only walks the tree.
		test.getPath("D:\\download\\soot-path\\android-platforms-master");

	}


	@Test
	public void instanceOfTest()
	{
		int[] m = null;
		System.out.println(m.length);
		Integer.parseInt("");

		String s = String.copyValueOf(new char[]{'a', 'b', 'c'});
		System.out.println(s);
		s = String.valueOf(new char[]{'a', 'b', '-', 'c',});
		System.out.println(s);

		Integer[] is = new Integer[3];
		Set<Integer> is1 = new HashSet<>();
		System.out.println(is1 instanceof Map);
		System.out.println(is instanceof Integer[]);
	}

	/**
	 * Depth-first search below path for the first regular file whose name ends with android.jar;
	 * returns its absolute path, or null when none exists. Entries are visited in File.list order,
	 * which is not guaranteed to be sorted, so with several matches the winner can vary.
	 */
	public String getPath(String path)
	{
		File file = new File(path);
		// Anything that is not a regular file, including a directory or a path that does not
		// exist, is treated as a folder to descend into.
		if (!file.isFile())
		{
			String[] fileArray = file.list();
			// 路径不存在或无法读取时list()返回null
			if (fileArray == null)
			{
				return null;
			}
			for (int i = 0; i < fileArray.length; i++)
			{
				// The first non-null result from a child ends the search at once.
				String result = getPath(path + File.separator + fileArray[i]);
				if (result != null)
				{
					return result;
				}

			}
			return null;
		}
		else
		{
			// A plain suffix test, so a name such as myandroid.jar matches too.
			if (file.getName().endsWith("android.jar"))
			{
				return file.getAbsolutePath();
			}
			else
			{
				return null;
			}
		}
	}

	@Test
	public void testSortedMap()
	{
		TreeMap<Integer, Integer> map = new TreeMap<>();
		map.put(1, 2);
		map.put(2, 4);
		map.put(3, 5);
		// TreeMap implements SortedMap, so this prints true.
		System.out.println(map instanceof SortedMap);
		SortedMap<Integer, Integer> map1 = map;
		map1.containsKey(3);
	}

	@Test
	public void testArray()
	{
		// 两层数组，由于数组引用本身为对象，所以可以是多态的
		class People implements Cloneable
		{
			int age;
			int country;
			String str;

			public void print()
			{
				System.out.println("people");
			}

			/** 覆盖clone方法时可以放宽访问控制，此处改为public */
			@Override
			public Object clone() throws CloneNotSupportedException
			{
				// Object.clone makes a shallow field-by-field copy and works only because People
				// implements Cloneable.
				return super.clone();
			}

		}

		class Son extends People
		{
			int rank;

			@Override
			public void print()
			{
				System.out.println("Son");
			}
		}
		try
		{
			Son[] son = new Son[5];
			son[1] = new Son();
			People[] people = new People[5];
			people[2] = new Son();
			// Arrays are covariant, so a Son[] is also an instance of People[] and this prints
			// true.
			System.out.println("is peole[]: " + (son instanceof People[]));
			System.out.println("is Son[]: " + (son instanceof Son[]));
			System.out.println(son[1] instanceof Son);
			// people was created as People[], so it is not a Son[] even though one element holds a
			// Son; prints false.
			System.out.println(people instanceof Son[]);
			People people1 = new People();

			People people2 = (People) people1.clone();
			// People does not override equals, so this compares identity and prints false for the
			// clone.
			System.out.println(people1.equals(people2));

			class Grand extends Son
			{
				@Override
				public void print()
				{
					System.out.println("grand");
				}
			}
			// Grand extends Son, so the cast below succeeds and dynamic dispatch prints grand.
			people1 = new Grand();

			((Son) people1).print();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		People people = new People();
		// Fields never assigned keep their defaults: age is 0 and str is null.
		System.out.println("age: " + people.age + " " + people.str);

		People[] people1 = new People[3];
		people1[0] = new People();
		people1[0].age = 10;
		people1[0].country = 100;
		people = (People) Array.get(people1, 0);
		// Index 2 was never filled, so Array.get returns null here.
		People people0 = (People) Array.get(people1, 2);
		Son[] sons = (Son[]) people1;

		System.out.println(sons[0].age);

		System.out.println(people.age);
		System.out.println(people.country);
		System.out.println(people0.age);

		Array.getInt(people1, 0);

	}

	@Test
	public void test()
	{
		// Each element starts at its type's default: 0 for the integral types, the char with code
		// 0, false, 0.0 for double and float, and null for Integer.
		int[] is1 = new int[1];
		short[] is2 = new short[1];
		byte[] is3 = new byte[1];
		long[] is4 = new long[1];
		char[] is5 = new char[1];
		boolean[] is6 = new boolean[1];
		double[] is7 = new double[1];
		float[] is8 = new float[1];
		Integer[] is9 = new Integer[1];
		System.out.println("int: " + is1[0]);
		System.out.println("short: " + is2[0]);
		System.out.println("byte: " + is3[0]);
		System.out.println("long: " + is4[0]);
		System.out.println("char: " + is5[0]);
		System.out.println("boolean: " + is6[0]);
		System.out.println("double: " + is7[0]);
		System.out.println("float: " + is8[0]);
		System.out.println("Integer: " + is9[0]);
	}

}
