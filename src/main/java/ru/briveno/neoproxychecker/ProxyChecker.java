package ru.briveno.neoproxychecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxyChecker {

    // Переменные для хранения настроек
    private static int timeout = 5000;  // Таймаут в миллисекундах
    private static int delay = 0;       // Задержка в миллисекундах

    // Метод для запуска проверки прокси
    public static void run(String inputFile, String outputFile, int timeout, int delay) {
        ProxyChecker.timeout = timeout;  // Устанавливаем таймаут
        ProxyChecker.delay = delay;      // Устанавливаем задержку

        List<String> proxies = loadProxiesFromFile(inputFile);  // Загружаем прокси из файла
        List<String> workingProxies = checkProxies(proxies);    // Проверяем работоспособность прокси
        saveProxiesToFile(outputFile, workingProxies);          // Сохраняем рабочие прокси в файл
    }

    // Загрузка прокси из файла
    public static List<String> loadProxiesFromFile(String filename) {
        List<String> proxies = new ArrayList<>();  // Создаем список для хранения прокси
        try {
            BufferedReader reader = new BufferedReader(new FileReader(filename));  // Открываем файл для чтения
            String line;
            while ((line = reader.readLine()) != null) {  // Читаем построчно
                proxies.add(line);  // Добавляем строку в список
            }
            reader.close();  // Закрываем ресурс для чтения
        } catch (IOException e) {
            throw new UncheckedIOException(e);  // Без списка запуск прерывается, выходной файл не трогается
        }
        return proxies;  // Возвращаем список прокси
    }

    // Метод для проверки работоспособности прокси
    public static List<String> checkProxies(List<String> proxies) {
        // Список заполняется из нескольких потоков
        List<String> workingProxies = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = new ArrayList<>();

        for (String proxy : proxies) {
            Thread thread = new Thread(() -> {
                try {
                    String[] parts = proxy.split(":");  // Разделяем прокси на IP и порт
                    String ip = parts[0];
                    int port = Integer.parseInt(parts[1]);

                    Socket socket = new Socket();  // Создаем сокет
                    SocketAddress socketAddress = new InetSocketAddress(ip, port);  // Указываем адрес
                    socket.connect(socketAddress, timeout);  // Подключаемся к прокси с таймаутом

                    if (socket.isConnected()) {  // Если соединение установлено
                        System.out.println(" * (Checking) -> " + proxy + " (" + parseType(proxy) + ") (DONE)");
                        workingProxies.add(proxy);  // Добавляем в список рабочих прокси
                    }
                    socket.close();  // Закрываем соединение
                } catch (IOException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    // Если строка неверна или соединение не установлено
                    System.out.println(" * (Checking) -> " + proxy + " (" + parseType(proxy) + ") (FAIL)");
                }
            });
            threads.add(thread);
            thread.start();

            try {
                Thread.sleep(delay);  // Задержка между проверками
            } catch (InterruptedException ignored) { }
        }

        // Ждем завершения всех проверок
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException ignored) { }
        }

        return workingProxies;  // Возвращаем список рабочих прокси
    }

    // Сохранение рабочих прокси в файл
    public static void saveProxiesToFile(String filename, List<String> proxies) {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {  // Открываем файл для записи
            for (String proxy : proxies) {
                writer.write(proxy);  // Пишем прокси в файл
                writer.newLine();     // Новая строка после записи
            }
            writer.flush();  // Сбрасываем буфер записи
        } catch (IOException e) {
            throw new UncheckedIOException(e);  // Ошибка записи не скрывается
        }
    }

    // Метод для определения типа прокси на основе порта
    private static Proxy.Type parseType(String proxy) {
        if (!proxy.endsWith(":80") && !proxy.endsWith(":8080") && !proxy.endsWith(":8081") && !proxy.endsWith(":8008") &&
                !proxy.endsWith(":3128") && !proxy.endsWith(":8082") && !proxy.endsWith(":8089") && !proxy.endsWith(":999") &&
                !proxy.endsWith(":9000") && !proxy.endsWith(":3888") && !proxy.endsWith(":9999") && !proxy.endsWith(":8085") &&
                !proxy.endsWith(":9002") && !proxy.endsWith(":8181") && !proxy.endsWith(":1080") && !proxy.endsWith(":443")) {
            return Proxy.Type.SOCKS;  // Это SOCKS прокси
        } else {
            return Proxy.Type.HTTP;  // Это HTTP прокси
        }
    }
}
