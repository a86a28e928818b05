package com.example.modasaservicios.myclass;
