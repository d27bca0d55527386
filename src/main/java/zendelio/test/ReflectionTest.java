/*
 * JUnit experiments with java.lang.reflect and boxing: invoking Integer methods reflectively,
 * building arrays with Array.newInstance, casting between primitive types and narrowing an
 * Integer. Results go to standard output or error; nothing is asserted.
 */
package zendelio.test;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

import soot.ArrayType;

public class ReflectionTest
{

	@Test
	public void testString()
	{
		// getMethods lists public methods including inherited ones, so one-argument methods from
		// Object such as equals are tried too.
		Method[] methodArray = Integer.class.getMethods();
		int a = Integer.parseInt(null);
		System.out.println(a);
		Integer i1 = Integer.getInteger(null);
		System.out.println(i1);
		for (int i = 0; i < methodArray.length; i++)
		{
			if (methodArray[i].getParameterCount() == 1)
			{
				try
				{
					// The receiver 3 is boxed to Integer and ignored by static methods; a null
					// argument for a primitive parameter makes invoke throw
					// IllegalArgumentException, which the catch reports by name.
					methodArray[i].invoke(3, new Object[1]);
					System.out.println(methodArray[i].getName()+" success");
				}
				catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					System.err.println(methodArray[i].getName());
				}

			}
		}
	}

	@Test
	public void test()
	{
		try
		{
			ArrayType at=null;
			System.out.println(at.numDimensions);
			AccessibleObject.setAccessible(null, true);
			Array.newInstance(int.class, 0);
			// Creates an int[2][3], two rows of three zeros, so mm.length below is 2.
			int[][] mm=(int[][]) Array.newInstance(int.class,2,3);
			Array.getDouble(mm, 0);
			Array.newInstance(int.class, 3);
			System.getProperties();
			Method method=Integer.class.getDeclaredMethod("getInteger",String.class);
			// getInteger is static, so the Integer.class receiver is ignored; it returns null when
			// the named system property is absent or not a number Integer.decode accepts.
			Object o=method.invoke(Integer.class,"file.separator");
			System.out.println(o);
			System.out.println(mm.length);
		}
		catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			e.printStackTrace();
		}

	}

	@Test
	public void test_cast()
	{
		int m=10;
		// Casting 10 to char gives the line-feed character, so this prints a line break.
		char c=(char) m;
		System.out.println(c);
		int[][] intArray=new int[5][8];
		// Array.getLength reports only the outer dimension: 5 for int[5][8].
		System.out.print(Array.getLength(intArray));
		int[] intt=(int [])Array.newInstance(int.class,3);
		Integer[] integers=(Integer[]) Array.newInstance(int.class,3);
		System.out.println(intt[0]);
		System.out.println(integers[0]);
	}

	@Test
	public void test_object()
	{
		Integer i1=13200000;
		System.out.println(i1.doubleValue());
		// 13200000 is below 2^24, so a float holds it exactly and prints 1.32E7.
		System.out.println(i1.floatValue());
		System.out.println(i1.longValue());
		// byteValue keeps the low 8 bits: 13200000 is 51562 * 256 + 128, and 128 as a signed byte
		// is -128.
		System.out.println(i1.byteValue());
		// shortValue keeps the low 16 bits: 13200000 - 201 * 65536 = 27264, below 32768, so it
		// prints 27264.
		System.out.println(i1.shortValue());

		Object[] objArray=new Object[4];
		// The int 1 is autoboxed to an Integer before it goes into the Object array.
		objArray[0]=1;
		System.out.println(objArray[0]);
	}
}
