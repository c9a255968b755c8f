/*
 * Prints a small list and a map built by the library, with their size, an index, a lookup and the
 * key set, as a runnable usage sample; it asserts nothing.
 */
package immutable;

import org.junit.Test;

/**
 * The library in use: mvn test -Dtest=LibraryExample
 */
public class LibraryExample {

   @Test
   public void run() {
      final var list = ImmutableList.of("tea", "cake");
      System.out.println(list + " has " + list.size() + ", cake at " + list.indexOf("cake"));
      final var map = ImmutableMap.of("a", 1, "b", 2, "c", 3, "d", 4);
      System.out.println(map + " maps c to " + map.get("c") + ", keys " + map.keySet());
   }
}
