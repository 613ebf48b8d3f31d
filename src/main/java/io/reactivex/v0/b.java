/*
 * Keeps five static h0 values and returns them from static accessors. Four come from
 * io.reactivex.u0.a_2 methods, each given a Callable that returns the constant of a nested holder
 * class; the fifth comes from l.k(). Accessors a, d, e and g pass their field through a further
 * io.reactivex.u0.a_2 method on every call. Accessors b and c build a new ExecutorScheduler around
 * a given Executor.
 */
package io.reactivex.v0;

import io.reactivex.annotations.Experimental;
import io.reactivex.annotations.NonNull;
import io.reactivex.h0;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.j;
import io.reactivex.internal.schedulers.k;
import io.reactivex.internal.schedulers.l;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class b {
    @NonNull
    static final h0 a = io.reactivex.u0.a_2.J(new h_2());
    @NonNull
    static final h0 b_3 = io.reactivex.u0.a_2.G(new b_2());
    @NonNull
    static final h0 c = io.reactivex.u0.a_2.H(new c_2());
    /**
     * The only value taken directly from a static call, with no Callable or holder.
     */
    @NonNull
    static final h0 d = l.k();
    @NonNull
    static final h0 e = io.reactivex.u0.a_2.I(new f_2());

    static final class b_2 implements Callable<h0> {
        b_2() {
        }

        @Override
        public h0 call() throws Exception {
            return a_2.a;
        }
    }

    static final class h_2 implements Callable<h0> {
        h_2() {
        }

        @Override
        public h0 call() throws Exception {
            return g_2.a;
        }
    }

    static final class f_2 implements Callable<h0> {
        f_2() {
        }

        @Override
        public h0 call() throws Exception {
            return e_2.a;
        }
    }

    static final class c_2 implements Callable<h0> {
        c_2() {
        }

        @Override
        public h0 call() throws Exception {
            return d_2.a;
        }
    }

    /**
     * Throwing here stops instantiation even through a reflective constructor call.
     */
    private b() {
        throw new IllegalStateException("No instances!");
    }

    @NonNull
    public static h0 a() {
        return io.reactivex.u0.a_2.X(b_3);
    }

    @NonNull
    public static h0 b(@NonNull Executor executor) {
        // Passes false for interruptibleWorker; c lets the caller choose.
        return new ExecutorScheduler(executor, false);
    }

    @Experimental
    @NonNull
    public static h0 c(@NonNull Executor executor, boolean interruptibleWorker) {
        return new ExecutorScheduler(executor, interruptibleWorker);
    }

    @NonNull
    public static h0 e() {
        return io.reactivex.u0.a_2.a0(e);
    }

    /**
     * Calls i() on the values returned by a(), d(), e(), g() and i() in that order, then j.e();
     * f() follows the same order with h() and j.d().
     */
    public static void h() {
        a().i();
        d().i();
        e().i();
        g().i();
        i().i();
        j.e();
    }

    public static void f() {
        a().h();
        d().h();
        e().h();
        g().h();
        i().h();
        j.d();
    }

    @NonNull
    public static h0 d() {
        return io.reactivex.u0.a_2.Z(c);
    }

    @NonNull
    public static h0 i() {
        // The only accessor that returns its field without passing it through io.reactivex.u0.a_2.
        return d;
    }

    @NonNull
    public static h0 g() {
        return io.reactivex.u0.a_2.c0(a);
    }

    static final class e_2 {
        /**
         * Created on first access to e_2.a, which only f_2.call() performs.
         */
        static final h0 a = new io.reactivex.internal.schedulers.f_2();

        e_2() {
        }
    }

    static final class d_2 {
        static final h0 a = new io.reactivex.internal.schedulers.e_2();

        d_2() {
        }
    }

    static final class a_2 {
        static final h0 a = new io.reactivex.internal.schedulers.a_2();

        a_2() {
        }
    }

    static final class g_2 {
        static final h0 a = new k();

        g_2() {
        }
    }
}
