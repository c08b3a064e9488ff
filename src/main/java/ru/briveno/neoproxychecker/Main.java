package ru.briveno.neoproxychecker;

import java.util.Scanner;

/**
 * Проверяет работоспособность прокси.
 */
public class Main {
    public static void main(String[] args) {
        Scanner scanner = new Scanner(System.in);

        System.out.println("Введите название файла с проксями");
        String inputFile = scanner.next();

        System.out.println("Введите файл в которые сохранятся рабочие прокси");
        String outputFile = scanner.next();

        System.out.println("Введите тайм-аут прокси в MS (1 sec = 1000 ms)");
        String timeout = scanner.next();

        System.out.println("Введите задержку между проверками прокси");
        String delay = scanner.next();

        ProxyChecker.run(inputFile, outputFile, Integer.parseInt(timeout), Integer.parseInt(delay));
    }
}
