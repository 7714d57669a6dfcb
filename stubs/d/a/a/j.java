package d.a.a;

/**
 * Stand-in for the shrunk FTP transfer listener: c started, a bytes transferred, d completed,
 * b aborted.
 */
public interface j {
    void c();

    void a(int length);

    void d();

    void b();
}
