// Stand-in for the store's backend API: starts it on its own for trying by hand (curl -k BASE_URL...).
// Usage: java -cp ... backend.Main [port]   (port 0 or none takes a free port)
package backend;

public class Main {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StoreApiServer server = new StoreApiServer().start(port);
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
