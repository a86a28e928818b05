/*
 * Holds an hours value for a plantilla entry, and picks from a list of entries the one whose hours
 * lie closest to a given reading. determinateMatrix splits the list at the reading and takes the
 * nearest candidate from each side. It keeps whichever is closer and favours the higher one on a
 * tie.
 */
package com.example.modasaservicios.DataBase;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class MatrizT {
    /**
     * The constructor never sets nMatUsuario_Id or nMatEliminado, so they stay null.
     */
    private String matriz_id, Plantilla_Id, nMatUsuario_Id, nMatEliminado;
    private int nMatHoras;
    private String sPlaNombre;

    public MatrizT(String matriz_id, String Plantilla_Id, int nMatHoras, String sPlaNombre) {
        this.matriz_id = matriz_id;
        this.Plantilla_Id = Plantilla_Id;
        this.nMatHoras = nMatHoras;
        this.sPlaNombre = sPlaNombre;
    }


    public String getMatriz_id() {
        return matriz_id;
    }

    public void setMatriz_id(String matriz_id) {
        this.matriz_id = matriz_id;
    }

    public String getPlantilla_Id() {
        return Plantilla_Id;
    }

    public void setPlantilla_Id(String Plantilla_Id) {
        this.Plantilla_Id = Plantilla_Id;
    }

    public int getnMatHoras() {
        return nMatHoras;
    }

    public void setnMatHoras(int nMatHoras) {
        this.nMatHoras = nMatHoras;
    }



    public String getsPlaNombre() {
        return sPlaNombre;
    }

    public void setsPlaNombre(String sPlaNombre) {
        this.sPlaNombre = sPlaNombre;
    }

    public static MatrizT determinateMatrix(List<MatrizT> matrices, float kwh) {
        // Separar matrices con horas mayores y menores o iguales al kWh
        List<MatrizT> maritzMayores = matrices.stream().filter(m -> m.nMatHoras > kwh)
                .collect(Collectors.toList());
        // The two filters are complementary, so each matrix lands in exactly one list. The
        // exception is a NaN kwh, which leaves both lists empty and returns null.
        List<MatrizT> maritzMenores = matrices.stream().filter(m -> m.nMatHoras <= kwh)
                .collect(Collectors.toList());

        // Obtener la matriz con el menor valor de horas mayor que kWh
        MatrizT maritzMayor = maritzMayores.stream().min(Comparator.comparingInt(m -> m.nMatHoras)).orElse(null);

        // Obtener la matriz con el mayor valor de horas menor o igual a kWh
        MatrizT maritzMenor = maritzMenores.stream().max(Comparator.comparingInt(m -> m.nMatHoras)).orElse(null);

        if(maritzMayor != null ) {
            if (maritzMenor != null ) {
                // Example with hours 100, 250 and 500. A kwh of 200 gives 250 (distance 50) over
                // 100 (distance 100). A kwh of 175 ties at 75 each, and the <= returns 250.
                if (Math.abs(kwh - maritzMayor.nMatHoras) <= Math.abs(kwh - maritzMenor.nMatHoras)) {
                    return maritzMayor;
                } else {
                    return maritzMenor;
                }
            } else {
                return maritzMayor;
            }
        }else{
            // This branch is also reached with an empty input list, where the result is null.
            return maritzMenor;
        }
    }

}
