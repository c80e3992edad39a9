package app.util.android

import ck.b0_2
import ck.d0_2

fun <T : Annotation> b0_2.getAnnotationOf(type: Class<out T>): T? =
	j(fl.l_2::class.java)
		?.let { invocation ->
			invocation.a()?.getAnnotation(type)
		}

val d0_2.lowerCaseHeaders: ck.u_2
	get() = b0().run {
		val builder = ck.u_2.a_2()

		// Header names are lowercased, and names whose lookup gives null are skipped.
		g().forEach { name ->
			b(name)?.let { value ->
				builder.a(name.lowercase(), value)
			}
		}

		builder.f()
	}

/**
 * Removes each entry through the iterator, so iteration isn't disturbed.
 */
fun ck.c_2.clearAllKeys() {
	l0().run {
		while (hasNext()) {
			next()
			remove()
		}
	}
}
