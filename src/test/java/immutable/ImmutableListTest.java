/*
 * JUnit tests of ImmutableList covering reads, bounds checks, the throwing mutators, sublists,
 * toArray, and equality and hashing against java.util lists. Most cases use a two-element list.
 * abcd is a four-element list taken from a map's key set, and its sublists feed the view and
 * toArray cases. The last test checks the IteratorHelper and ObjectArrays helpers on their own.
 */
package immutable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class ImmutableListTest {
   private final ImmutableList list = ImmutableList.of("a", "b");
   /**
    * Keys come out in insertion order, so abcd reads a, b, c, d.
    */
   private final ImmutableList abcd =
         ((ImmutableSet)ImmutableMap.of("a", 1, "b", 2, "c", 3, "d", 4).keySet()).asList();

   @Test
   public void readsLikeAList() {
      assertEquals("b", list.get(1));
      assertTrue(list.contains("a"));
      assertFalse(list.contains(null));
      assertEquals(1, list.lastIndexOf("b"));
      assertEquals(0, list.lastIndexOf("a"));
      assertEquals(-1, list.indexOf("c"));
      // Position 2 is the end of a two-element list, so previous gives the last element and next
      // then gives it again.
      final var it = list.listIterator(2);
      assertEquals("b", it.previous());
      assertEquals("b", it.next());
      assertEquals(List.of("a", "b"), new ArrayList(list));
      // The empty list is one shared instance.
      assertSame(ImmutableList.empty(), ImmutableList.empty());
      // The null check reports the index of the first null, here 1.
      assertEquals("at index 1", assertThrows(NullPointerException.class,
            () -> ImmutableList.of("a", null)).getMessage());
   }

   @Test
   public void badIndexesAndRangesThrow() {
      // listIterator(3) lies past the end position 2, subList(1, 0) ends before it starts, and the
      // one-element subList(1, 2) has only index 0.
      final Runnable[] calls = {() -> list.get(2), () -> list.get(-1), () -> list.listIterator(3),
            () -> list.subList(1, 0), () -> list.subList(0, 3), () -> list.subList(1, 2).get(1)};
      for (Runnable call : calls)
         assertThrows(IndexOutOfBoundsException.class, call::run);
      assertThrows(java.util.NoSuchElementException.class, () -> list.listIterator(2).next());
   }

   @Test
   public void everyMutatorThrows() {
      final var single = List.of("a");
      final Runnable[] mutators = {() -> list.add("c"), () -> list.add(0, "c"), () -> list.addAll(single),
            () -> list.addAll(0, single), () -> list.remove("a"), () -> list.remove(0),
            () -> list.removeAll(single), () -> list.retainAll(single), () -> list.removeIf(e -> false),
            () -> list.set(0, "c"), list::clear, () -> list.iterator().remove(),
            () -> list.listIterator().add("c"), () -> list.listIterator().set("c")};
      for (Runnable mutator : mutators)
         assertThrows(UnsupportedOperationException.class, mutator::run);
   }

   @Test
   public void subListsAreViews() {
      // A full-range subList gives the list itself, and an empty range gives the shared empty
      // list.
      assertSame(abcd, abcd.subList(0, 4));
      assertSame(ImmutableList.empty(), abcd.subList(2, 2));
      // subList(1, 4) is b, c, d, and its subList(1, 3) is c, d, since indexes stay relative to
      // each view.
      final var cd = abcd.subList(1, 4).subList(1, 3);
      assertEquals(List.of("c", "d"), cd);
      assertEquals(List.of("d"), cd.subList(1, 2));
      // The view's bounds hide a, though abcd holds it.
      assertFalse(cd.contains("a"));
   }

   @Test
   public void toArrayFollowsCollection() {
      final var bc = abcd.subList(1, 3);
      // Too short: copied from the backing array.
      assertArrayEquals(new String[]{"b", "c"}, bc.toArray(new String[1]));
      // Long enough: filled in place, a null after the last.
      final var dst = new Object[]{1, 2, 3, 4};
      assertSame(dst, bc.toArray(dst));
      assertArrayEquals(new Object[]{"b", "c", null, 4}, dst);
      // Too short, with no backing array.
      final var keys = ImmutableMap.of("a", 1, "b", 2, "c", 3, "d", 4).keySet();
      // RegularImmutableMap's key set is a RegularImmutableSet, which keeps the null internalArray
      // default, so toArray grows a String array through ObjectArrays and fills it by iteration.
      assertArrayEquals(new String[]{"a", "b", "c", "d"}, keys.toArray(new String[0]));
   }

   @Test
   public void equalsAndHashCodeAsJavaUtilLists() {
      final var same = new ArrayList(List.of("a", "b"));
      assertEquals(same, list);
      // A LinkedList is not RandomAccess, which sends ListUtil.equalsImpl to its iterator
      // comparison.
      assertEquals(list, new LinkedList(same));
      assertEquals(same.hashCode(), list.hashCode());
      assertEquals(List.of("c", "d").hashCode(), abcd.subList(2, 4).hashCode());
      assertNotEquals(list, List.of("a", "c"));
      // The sizes differ, so equality fails before any element is compared.
      assertNotEquals(list, new LinkedList(List.of("a")));
      // A Set is not a List, so it never equals one, even with the same elements.
      assertNotEquals(list, java.util.Set.of("a", "b"));
   }

   @Test
   public void helpers() {
      // iteratorsEqual needs both iterators to end together, so either side running out first
      // gives false.
      assertTrue(IteratorHelper.iteratorsEqual(List.of("a").iterator(), list.subList(0, 1).iterator()));
      assertFalse(IteratorHelper.iteratorsEqual(list.iterator(), List.of("a").iterator()));
      assertFalse(IteratorHelper.iteratorsEqual(List.of("a").iterator(), list.iterator()));
      // copyOfLength gives a fresh array of the same component type and the asked length, without
      // copying the elements over.
      assertArrayEquals(new String[2], ObjectArrays.copyOfLength(new String[]{"a"}, 2));
   }
}
