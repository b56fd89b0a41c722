#!/usr/bin/env python3
"""Sets the package id in an aapt package's resources.arsc (aapt --shared-lib writes 0x00).

Usage: set_package_id.py <package.ap_> <id, e.g. 0x2d>
"""
import struct
import sys
import zipfile


def set_id(arsc, pkg_id):
    data = bytearray(arsc)
    # ResTable_header: type, headerSize, size, packageCount; chunks follow the header.
    header_size = struct.unpack_from('<H', data, 2)[0]
    pos = header_size
    while pos < len(data):
        chunk_type, _, chunk_size = struct.unpack_from('<HHI', data, pos)
        if chunk_type == 0x0200:  # RES_TABLE_PACKAGE_TYPE: the uint32 at offset 8 is the id
            struct.pack_into('<I', data, pos + 8, pkg_id)
        pos += chunk_size
    return bytes(data)


def main(path, pkg_id):
    with zipfile.ZipFile(path) as src:
        entries = [(info, src.read(info.filename)) for info in src.infolist()]
    with zipfile.ZipFile(path, 'w') as dst:
        for info, body in entries:
            if info.filename == 'resources.arsc':
                body = set_id(body, pkg_id)
            dst.writestr(info, body)


if __name__ == '__main__':
    main(sys.argv[1], int(sys.argv[2], 0))
