/*
 * Random source whose java.util.Random is whatever the Storage field's get() returns on each call.
 */
package random

import java.util.Random

public class StorageRandom: RandomBase() {

    private val storage = Storage()

    override fun getRandom(): Random = storage.get()
}
