package app.util

import cc.e_2
import cc.k_2
import cc.s_2
import cc.y_2

object RxSchedulers
{
    private val TAG: String = RxSchedulers::class.java.name

    // Every transformer makes the same two calls. Only the first call's zc.a_2 factory differs (a,
    // c or d). The second call always uses ec.a_2.a().
    fun <T> observableTransformer(): s_2<T, T> =
        s_2<T, T> { observable ->
            observable
                .l0(zc.a_2.a())
                .b0(ec.a_2.a())
        }

    fun <T> singleTransformer(): y_2<T, T> =
        y_2<T, T> { single ->
            single
                .A(zc.a_2.a())
                .u(ec.a_2.a())
        }

    fun <T> observableComputationTransformer(): s_2<T, T> =
        s_2<T, T> { observable ->
            observable
                .l0(zc.a_2.c())
                .b0(ec.a_2.a())
        }

    fun maybeTransformer(): e_2 =
        e_2 { it
            .p(zc.a_2.a())
            .l(ec.a_2.a())
        }

    fun <T> flowableComputationTransformer(): k_2<T, T> =
        k_2<T, T> { flowable ->
            flowable
                .u(zc.a_2.c())
                .i(ec.a_2.a())
        }

    fun <T> singleComputationTransformer(): y_2<T, T> =
        y_2<T, T> { single ->
            single
                .A(zc.a_2.c())
                .u(ec.a_2.a())
        }

    fun <T> observableTaskTransformer(): s_2<T, T> =
        s_2<T, T> { observable ->
            observable
                .l0(zc.a_2.d())
                .b0(ec.a_2.a())
        }

    fun <T> singleTaskTransformer(): y_2<T, T> =
        y_2<T, T> { single ->
            single
                .A(zc.a_2.d())
                .u(ec.a_2.a())
        }
}
