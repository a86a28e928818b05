/*
 * Builds a random file name.
 */
package com.example.modasaservicios.myclass;

import java.util.Random;

public class NombreFichero {


    public NombreFichero() {
    }

    public String generarNombreFichero() {
        Random gen = new Random();
        String nombre = new String();
        for(int i=0; i<12; i++) {
            // Each pass adds a lowercase letter and then an uppercase letter, e.g. 0.5*26+97
            // truncates to 110, which is 'n'. This gives 24 letters followed by a random int that
            // may start with a minus sign.
            nombre +=(char)(gen.nextDouble()*26+97);
            nombre +=(char)(gen.nextDouble()*26+65);
        }
        return nombre+=gen.nextInt();
    }
}
