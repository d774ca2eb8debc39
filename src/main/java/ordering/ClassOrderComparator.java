/*
 * Orders Item objects by where their runtime classes first appear in a supplied class list. A null
 * sorts before any item, two nulls compare equal, and items of the same class are equal without
 * consulting the list.
 */
package ordering;

import items.Item;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ClassOrderComparator implements Comparator
{
	public final List classOrder;
	
	public ClassOrderComparator( List classOrder ) {
		this.classOrder = classOrder;
	}
	
	@Override
	public final int compare( Object aObject, Object bObject ) {
		Item a = (Item)aObject;
		Item b = (Item)bObject;
		if( (a != null) || (b != null) ) {
			if( a != null ) {
				if( b != null ) {
					Class ca = a.getClass();
					Class cb = b.getClass();
					if( ca.equals( cb ) ) {
						return 0;
					}
					Class sortedFirst = null;
					Iterator classIterator = classOrder.iterator();
					while( classIterator.hasNext() ) {
						Class sortedClass = (Class)classIterator.next();
						// The first list entry that matches either class decides the order. With
						// list [B, A], comparing an A with a B finds B first, so the result is 1
						// and the B sorts ahead.
						if( ( Intrinsics.areEqual( sortedClass, ca ) ) || ( Intrinsics.areEqual( sortedClass, cb ) ) ) {
						    sortedFirst = sortedClass;
						    break;
						}
					}
					// Two classes that the list does not name compare equal.
					if( sortedFirst == null ) {
						return 0;
					}
					return Intrinsics.areEqual( sortedFirst, ca ) ? -1 : 1;
				} else {
					return 1;
				}
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}
}
